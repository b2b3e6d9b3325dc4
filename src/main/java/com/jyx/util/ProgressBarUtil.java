/*
 * Shows a progress dialog through one shared instance, so a new dialog replaces the last one.
 */
package com.jyx.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time.
 */
public class ProgressBarUtil {

	private static ProgressBarUtil instance;
	private ProgressDialog dialog;

	public static synchronized ProgressBarUtil getinitstance() {
		if (instance == null) {
			instance = new ProgressBarUtil();
		}
		return instance;
	}

	public void DisplayProgessBar(Context context, String title, String msg, boolean cancelable) {
		// Closing first keeps an earlier dialog from staying on screen with no reference left to
		// dismiss it.
		CloseProgessBar();
		dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void CloseProgessBar() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next call starts fresh.
		dialog = null;
	}
}
