/*
 * Shows the about screen inside the shared base_ui layout: a title, a back arrow and, below them,
 * either a text page or a no-network page chosen once at creation. The title starts as
 * menu_about_soft and is replaced when no url extra was given. The back arrow finishes the
 * activity, and the hidden next button shares the same click handler.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.NetWorkUtil;
import com.jyx.view.UpdataDialog;

public class AboutUsActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	TextView ScoreView;
	private LinearLayout fview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The url defaults to "" when the extra is absent. An empty or null url switches the title
		// to learning_app_str.
		String url="";
		if(getIntent().hasExtra("intentkey_value")){
			 url=getIntent().getStringExtra("intentkey_value");
		}
		setnotififull();
		setContentView(R.layout.base_ui);
		TextView TitleView=(TextView) findViewById(R.id.title);
		TitleView.setText(R.string.menu_about_soft);
		Button nextView=(Button) findViewById(R.id.next);
		nextView.setText(R.string.save_name);
		// The shared layout's next button is unused on this screen and stays hidden.
		nextView.setVisibility(View.GONE);
		// The hidden button still gets this listener, but onClick acts only on the back id, so a
		// tap on it would do nothing.
		nextView.setOnClickListener(this);

		ImageView backView=(ImageView) findViewById(R.id.back);
		backView.setImageResource(R.drawable.back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		// This runs after the first setText, so with an empty url learning_app_str is the title
		// that stays.
		if(TextUtils.isEmpty(url)){
			TitleView.setText(R.string.learning_app_str);
		}
		LinearLayout layoutbaseview=(LinearLayout) findViewById(R.id.father_view);
		View baseview=null;
		// Connectivity is checked once at creation. Without a network the no_net layout is shown
		// instead of the text page.
		boolean isnet=NetWorkUtil.getinitstance().isnetnow(this);
		if(!isnet){
			// Inflated with a null parent, so the layout's root layout_* attributes are ignored
			// and the view gets LinearLayout defaults when added.
			baseview= getLayoutInflater().inflate(R.layout.no_net, null);
			layoutbaseview.addView(baseview);
		}else{
			baseview= getLayoutInflater().inflate(R.layout.jtxt_ui, null);
			
			layoutbaseview.addView(baseview);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		// Only the back arrow has an action; every other id falls through to default.
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Same full-width download dialog as in MessageActivity. The width is set after show().
	 */
	private void disDataPupuwindow(String url,boolean isdisplay,String pakage) {
		UpdataDialog dialog=new UpdataDialog(this, R.style.MyDialog);
		dialog.show();
		dialog.seturl(url,pakage);
		dialog.setTstr(getResources().getString(R.string.down_soft_tip));
		dialog.settext(getResources().getString(R.string.down_soft));
		dialog.setboolean(isdisplay);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); 
		dialog.getWindow().setAttributes(lp);
	}

}
