/*
 * Shows a grid of images for one JCbean passed in the starting intent: its Name becomes the
 * action-bar title, its end field minus one sets the cell count, and its image_url goes to
 * GridAdapter. The Up button closes the screen.
 */
package com.obtavan.jyx.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.obtavan.jyx.adapter.GridAdapter;
import com.obtavan.jyx.bean.JCbean;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;

public class GridViewActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private ActionBar actionBar;

	private GridView gview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		setnotififull();
		super.onCreate(savedInstanceState);
		// The intent must carry a JCbean under "intentkey_value"; without it jcbean is null and
		// the title line below throws.
		JCbean jcbean =(JCbean)getIntent().getSerializableExtra("intentkey_value");
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(jcbean.Name);
	
		setContentView(R.layout.gridview_ui);
		gview=(GridView)findViewById(R.id.gview);
		GridAdapter adpter = new GridAdapter(); 
		adpter.setactivity(this);
		// end is a numeric string parsed here, so "12" gives 11 cells; a non-numeric value throws
		// NumberFormatException.
		adpter.setcount(Integer.parseInt(jcbean.end)-1);
		adpter.setimageurl(jcbean.image_url);
		gview.setAdapter(adpter);
	}

	@Override 
	public void onClick(View v) {  
		switch (v.getId()) {
		case R.id.titlebar_left_tv: 
			
			break;
			
		case R.id.titlebar_left_img:

			break;
		case R.id.titlebar_right_tv:
			
			break;
		case R.id.titlebar_right_img:
			
			break;
			case R.id.titlebar_right_img2:
			
			break;
			
		default:
			break;
		}
	}
	
	 
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}


}
