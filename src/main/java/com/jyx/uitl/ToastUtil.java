/*
 * Maps a wanted duration in ms onto Android's two toast lengths.
 */
package com.jyx.uitl;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts whose duration is given in ms: more than 2000 shows a long toast, else a short one.
 */
public class ToastUtil {

	public static void showToast(Context context, String text, int durationMs) {
		Toast.makeText(context, text, toastLength(durationMs)).show();
	}

	public static void showToast(Context context, int resId, int durationMs) {
		Toast.makeText(context, resId, toastLength(durationMs)).show();
	}

	private static int toastLength(int durationMs) {
		// Toast accepts only its two lengths, so 3000 ms becomes LENGTH_LONG and 2000 ms becomes
		// LENGTH_SHORT.
		return durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
	}
}
