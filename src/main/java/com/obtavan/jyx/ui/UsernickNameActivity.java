/*
 * Nickname input screen built into the base_ui frame. The confirm button returns the typed text
 * under "intentkey_value" with result code 10086. Back closes the screen without setting a result.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;

/**
 * 修改用户昵称输入框
 *
 */
public class UsernickNameActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	private EditText et;
	TextView ScoreView;
	private LinearLayout fview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("intentkey_value")){
			getIntent().getStringExtra("intentkey_value");
		}
		setnotififull();
		setContentView(R.layout.base_ui);
		TextView TitleView=(TextView) findViewById(R.id.title);
		TitleView.setText(R.string.updata_user_name);
		Button nextView=(Button) findViewById(R.id.next);
		nextView.setText(R.string.ok_name);
		nextView.setVisibility(View.VISIBLE);
		nextView.setOnClickListener(this);

		ImageView backView=(ImageView) findViewById(R.id.back);
		backView.setImageResource(R.drawable.back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		// The input layout is inflated without a parent and added to father_view. The EditText is
		// then found in that inflated view.
		View baseview= getLayoutInflater().inflate(R.layout.usernickname_ui, null);

		LinearLayout layoutbaseview=(LinearLayout) findViewById(R.id.father_view);
		layoutbaseview.addView(baseview);
		et= (EditText) baseview.findViewById(R.id.et);
	}

	@Override
	public void onClick(View v) {
		// The intent is only filled and returned for the confirm button.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.next:// 返回输入的名称
			// The text is returned as typed, including when it is empty.
			String ename=et.getText().toString();
			intent.putExtra("intentkey_value", ename);
			setResult(10086, intent);
			finish();
			break;
		case R.id.back:
			// No setResult here, so the caller gets the default canceled result.
			finish();
			break;
		default:
			break;
		}
	}


}
