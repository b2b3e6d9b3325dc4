/*
 * Shows the user's score, read as an int from preferences under SigninActivity.SCOREKEY, inside
 * the shared base_ui frame. Its back arrow closes the screen.
 */
package com.obtavan.jyx.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.Sharedpreference;

/**
 * 积分说明
 *
 */
public class ShowInActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	TextView ScoreView;
	private LinearLayout fview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		// The feature request has to come before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.base_ui);
		// The score layout is inflated without a parent and then added to father_view, so its ids
		// are searched on contentView.
		View contentView = getLayoutInflater().inflate(R.layout.showin_ui, null);
		LinearLayout layoutbaseview=(LinearLayout) findViewById(R.id.father_view);
		layoutbaseview.addView(contentView);

		ImageView back=(ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setImageResource(R.drawable.back);
		back.setOnClickListener(this);
		TextView title=(TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.score_number);
		fview= (LinearLayout) contentView.findViewById(R.id.fview);
		ScoreView=(TextView) contentView.findViewById(R.id.score);
		// String.valueOf keeps the int from being taken as a string resource id by setText.
		ScoreView.setText(String.valueOf(Sharedpreference.getinitstance(this).getint(SigninActivity.SCOREKEY)));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}


}
