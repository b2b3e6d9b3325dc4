package com.jyx.baseactivity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

/**
 * The AppCompatActivity most screens extend.
 */
public class BaseSwipeBackActivity extends AppCompatActivity {

	/**
	 * Makes the status bar translucent (API 19 and up); before that, the navigation bar.
	 */
	@SuppressLint("InlinedApi")
	public void setnotififull() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}
}
