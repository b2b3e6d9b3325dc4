/*
 * Base activity whose setnotififull lets a screen without an action bar draw under a translucent
 * system bar.
 */
package com.jyx.baseactivity;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * The AppCompatActivity most screens extend.
 */
public class BaseSwipeBackActivity extends AppCompatActivity {

	/**
	 * On a screen that draws its own title bar, makes the status bar translucent (API 19 and up);
	 * before that, the navigation bar. A screen with an action bar keeps its content below the bar.
	 */
	@SuppressLint("InlinedApi")
	public void setnotififull() {
		// The theme's windowActionBar attribute tells whether the theme gives an action bar. The
		// TypedArray must be recycled after it is read.
		TypedArray attrs = obtainStyledAttributes(new int[] { android.support.v7.appcompat.R.attr.windowActionBar });
		boolean hasActionBar = attrs.getBoolean(0, false);
		attrs.recycle();
		// With an action bar, content under a translucent status bar would slide beneath the bar,
		// so the window flags stay unchanged.
		if (hasActionBar) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
}
