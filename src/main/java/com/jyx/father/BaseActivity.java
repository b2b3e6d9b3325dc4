/*
 * Base activity with small helpers for blank-text checks, the network state and a finish with a
 * slide animation.
 */
package com.jyx.father;

import android.app.Activity;
import android.content.Context;

import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.NetWorkUtil;

public class BaseActivity extends BaseSwipeBackActivity {

	/**
	 * True for null or blank text.
	 */
	public boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public boolean isnet(Context context) {
		return NetWorkUtil.getinitstance().isnetnow(context);
	}

	/**
	 * Finishes the activity with a slide to the right.
	 */
	protected void uifinish(Activity activity) {
		activity.finish();
		// overridePendingTransition must come right after finish to change the closing animation.
		activity.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
