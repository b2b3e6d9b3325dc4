/*
 * Date-text and dp-to-pixel helpers.
 */
package com.jyx.uitl;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XUtil {

	/**
	 * Today's date as "yyyy-MM-dd".
	 */
	public static String GetNowdata() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 11 dp at density
		// 1.5 is 16.5, and adding 0.5 gives 17.
		return (int) (dpValue * density + 0.5f);
	}
}
