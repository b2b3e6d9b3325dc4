/*
 * Lets the user sign in once per day. The screen shows the stored score and a sign button, which
 * is disabled once today's date matches the stored one. A tap on a new day writes the date, adds
 * the points and shows a toast, and showstate then redraws from preferences either way.
 */
package com.obtavan.jyx.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.ToastUtil;
import com.jyx.uitl.XUtil;

/**
 * 每日签到: one sign-in a day stores today's date under HomeActivity.DATAKEY (which hides the
 * sign-in entries) and adds SIGNIN_POINTS to the stored score that downloads are paid with.
 */
public class SigninActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	public static final String SCOREKEY = "score";
	public static final int SIGNIN_POINTS = 50;
	private TextView ScoreView;
	private Button signView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		setContentView(R.layout.base_ui);
		((TextView) findViewById(R.id.title)).setText(R.string.signin_str);
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setImageResource(R.drawable.back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		View baseview = getLayoutInflater().inflate(R.layout.signin_ui, null);
		((LinearLayout) findViewById(R.id.father_view)).addView(baseview);
		ScoreView = (TextView) baseview.findViewById(R.id.score);
		signView = (Button) baseview.findViewById(R.id.sign);
		signView.setOnClickListener(this);
		showstate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.sign:
			Sharedpreference preference = Sharedpreference.getinitstance(this);
			// The check is string equality on the date text, so a second tap on the same day
			// changes nothing, and any stored value other than today's text counts as a new day.
			if (!XUtil.GetNowdata().equals(preference.getstring(HomeActivity.DATAKEY))) {
				preference.setstring(HomeActivity.DATAKEY, XUtil.GetNowdata());
				// The date is written before the score. For example, a stored score of 100 becomes
				// 150.
				preference.setint(SCOREKEY, preference.getint(SCOREKEY) + SIGNIN_POINTS);
				ToastUtil.showToast(this, getString(R.string.signin_ok_str) + SIGNIN_POINTS, 2000);
			}
			showstate();
			break;
		default:
			break;
		}
	}

	private void showstate() {
		// Read from preferences on every call rather than kept in a field, so the screen shows
		// whatever onClick just saved.
		ScoreView.setText(String.valueOf(Sharedpreference.getinitstance(this).getint(SCOREKEY)));
		boolean signed = XUtil.GetNowdata().equals(
				Sharedpreference.getinitstance(this).getstring(HomeActivity.DATAKEY));
		signView.setEnabled(!signed);
		// After signing in, the button is disabled and shows signin_done_str; on the next day it
		// is enabled again with signin_str.
		signView.setText(signed ? R.string.signin_done_str : R.string.signin_str);
	}
}
