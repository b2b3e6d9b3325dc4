/*
 * Dialog whose content is built in code when it is created: a ProgressBar and the message side by
 * side, with 16 dp padding. Touches outside do not close it, but the back key still can, since
 * cancelable is left at Dialog's default.
 */
package com.obtavan.jyx.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while work is going on.
 */
public class LoadingDialog extends Dialog {
	private String message;

	public LoadingDialog(Context context, String message) {
		super(context);
		// Read only in onCreate, so the text is fixed when the dialog is constructed.
		this.message = message;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		// Left padding only, to separate the text from the spinner.
		text.setPadding(padding, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}
}
