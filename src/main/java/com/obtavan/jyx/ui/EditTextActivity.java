/*
 * Lets the user type text and pick one of five colors, then returns them in a JyxBean through
 * setResult. When started with an intentkey_value extra, it edits that bean, preloading its text
 * and checking the radio button that matches its color; without the extra, saving creates a new
 * bean. The save menu item rejects empty text with a toast. Otherwise it fills the bean, hides the
 * keyboard and finishes with RESULT_OK under the same extra key.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obtavan.jyx.bean.JyxBean;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.ToastUtil;

public class EditTextActivity extends BaseSwipeBackActivity implements
		View.OnClickListener {
	private EditText ContentView;
	private RadioGroup groupradio;
	/**
	 * Null means a new entry; it holds the incoming bean when editing.
	 */
	private JyxBean TxtBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		setContentView(R.layout.edit_ui);
		if (getIntent().hasExtra("intentkey_value")) {
			TxtBean = (JyxBean) getIntent().getSerializableExtra(
					"intentkey_value");
		} else {
			TxtBean = null;// 表示是新增
		}
		initview();
	}

	private void initview() {
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar is used without a null check, so the theme must supply an action
		// bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(R.string.menu_2);
		ContentView = (EditText) findViewById(R.id.eq);
		if (TxtBean != null) {
			ContentView.setText(TxtBean.Txt);
		}
		groupradio = (RadioGroup) findViewById(R.id.radioGroup1);
		RadioButton radio1 = (RadioButton) findViewById(R.id.cradio0);
		RadioButton radio2 = (RadioButton) findViewById(R.id.cradio1);
		RadioButton radio3 = (RadioButton) findViewById(R.id.cradio2);
		RadioButton radio4 = (RadioButton) findViewById(R.id.cradio3);
		RadioButton radio5 = (RadioButton) findViewById(R.id.cradio4);
		if (TxtBean != null) {
			// Maps the stored color id back to a button: black to cradio0, sky_blue_2 to cradio1,
			// fhong_3 to cradio2, fhong_red_4 to cradio3 and white to cradio4; any other id leaves
			// the group's default check.
			switch (TxtBean.color) {
			case R.color.black:
				radio1.setChecked(true);
				break;
			case R.color.fhong_3:
				radio3.setChecked(true);
				break;
			case R.color.fhong_red_4:
				radio4.setChecked(true);
				break;
			case R.color.sky_blue_2:
				radio2.setChecked(true);
				break;
			case R.color.white:
				radio5.setChecked(true);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void closeinput() {
		// peekDecorView returns null before the window content exists, and then there is no window
		// token to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.so_muen, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.save:
			String txt = ContentView.getText().toString();
			// The bean is created before the empty-text check, so on a new entry an empty save
			// still leaves a blank bean in TxtBean.
			if (TxtBean == null) {
				TxtBean = new JyxBean();
			}
			// Empty text shows a toast and breaks out, keeping the activity open; the method still
			// returns true.
			if (TextUtils.isEmpty(txt)) {
				ToastUtil.showToast(this, R.string.input_txt, 2000);
				break;
			}
			TxtBean.Txt = txt;
			// The inverse of the mapping in initview: each radio id stores one color resource id,
			// and with no button checked the id is -1 and the bean keeps its earlier color.
			switch (groupradio.getCheckedRadioButtonId()) {
			case R.id.cradio0:
				TxtBean.color = R.color.black;
				break;
			case R.id.cradio1:
				TxtBean.color = R.color.sky_blue_2;
				break;
			case R.id.cradio2:
				TxtBean.color = R.color.fhong_3;
				break;
			case R.id.cradio3:
				TxtBean.color = R.color.fhong_red_4;
				break;
			case R.id.cradio4:
				TxtBean.color = R.color.white;
				break;
			default:
				break;
			}
			closeinput();
			Intent intent = new Intent();
			// Returned under the same key this activity reads when it starts.
			intent.putExtra("intentkey_value", TxtBean);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
