/*
 * Decodes an image passed as bytes, lets the user draw over it in a MosaicView, and returns the
 * drawn result. Radio buttons set one of four stroke colors and stroke widths of 20, 30, 40 or 50.
 * The reset button clears the view. Choosing save renders the view to a bitmap, encodes it as PNG,
 * and returns the bytes under "intentkey_mark" with result code 10. The same key carries the
 * incoming image. The decoded source bitmap is recycled in onDestroy.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obtavan.jyx.view.MosaicView;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;

import java.io.ByteArrayOutputStream;

public class MosaicViewActivity extends   BaseSwipeBackActivity implements View.OnClickListener {
	/**
	 * Drawing surface. Its pixels are captured on save.
	 */
	private MosaicView ContentView;
	private LinearLayout LPview;
	/**涂鸦的图片*/
	private Bitmap bitmap;


	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(R.string.menu_3);
		setContentView(R.layout.mosaic_ui);
		// The caller must put the image bytes under "intentkey_mark". Without them imageBytes is
		// null and reading its length fails.
		byte[] imageBytes=getIntent().getByteArrayExtra("intentkey_mark");
		// BitmapFactory returns null for bytes it cannot decode, and that null is passed on to the
		// view.
		bitmap= BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		initview(bitmap);
	}

	private void initview(Bitmap bitmap) {
		LPview=(LinearLayout) findViewById(R.id.pbit);
		findViewById(R.id.imageButton2).setOnClickListener(this);
		ContentView=(MosaicView) findViewById(R.id.MosaicView1);
		ContentView.setSrcPath(bitmap,1);
		RadioGroup groupradio=(RadioGroup) findViewById(R.id.radioGroup1);
		groupradio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
		RadioButton blackRadio =(RadioButton) findViewById(R.id.cradio0);
		// Acting only on isChecked ignores the uncheck callback that fires for the previously
		// selected button in the group.
		blackRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Log.i("aa", "<<<<<<<<<yanse");
					ContentView.setStrokeColor( getResources().getColor(R.color.black));
				}
			}
		});
		RadioButton skyBlueRadio =(RadioButton) findViewById(R.id.cradio1);
		skyBlueRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContentView.setStrokeColor( getResources().getColor(R.color.sky_blue_2));
				}
			}
		});
		RadioButton pinkRadio =(RadioButton) findViewById(R.id.cradio2);
		pinkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContentView.setStrokeColor( getResources().getColor(R.color.fhong_3));
				}
			}
		});
		
		RadioButton pinkRedRadio =(RadioButton) findViewById(R.id.cradio3);
		pinkRedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContentView.setStrokeColor( getResources().getColor(R.color.fhong_red_4));
				}
			}
		});
		// Width buttons give fixed stroke widths of 20, 30, 40 and 50.
		RadioButton width20Radio =(RadioButton) findViewById(R.id.radio0);
		width20Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContentView.setStrokeWidth(20);
				}
			}
		});
		RadioButton width30Radio =(RadioButton) findViewById(R.id.radio1);
		width30Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContentView.setStrokeWidth(30);
				}
			}
		});
		RadioButton width40Radio =(RadioButton) findViewById(R.id.radio2);
		width40Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContentView.setStrokeWidth(40);
				}
			}
		});
		RadioButton width50Radio =(RadioButton) findViewById(R.id.radio3);
		width50Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					ContentView.setStrokeWidth(50);
				}
			}
		});
		
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton2:
			// Clears the drawing and turns erase mode off.
			ContentView.clear();
			ContentView.setErase(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Renders the view at its current size into a new bitmap. Destroying and disabling the old
	 * cache first means the capture is rebuilt from the current strokes. The view is re-measured
	 * with EXACTLY specs at its present width and height and laid out at the origin before the
	 * cache is built.
	 */
	private Bitmap convertViewToBitmap(View v){
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(false);
		int widthSpec=View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY);
		int heightSpec=View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY);
		v.measure(widthSpec, heightSpec);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return Bitmap.createBitmap(v.getDrawingCache());
	}
	@Override 
	protected void onDestroy() {
		try {
			// If decoding failed, bitmap is null, and the resulting exception is caught here so
			// super.onDestroy still runs.
			bitmap.recycle();
			bitmap=null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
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
			// 菜单选择保存
			Bitmap Jbitmapx=convertViewToBitmap(ContentView);
			ByteArrayOutputStream Jbaos=new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 does not change the output.
			Jbitmapx.compress(Bitmap.CompressFormat.PNG, 100, Jbaos);
			byte[] JbitmapByte=Jbaos.toByteArray();
			Intent intent=new Intent();
			intent.putExtra("intentkey_mark", JbitmapByte);
			// Result code 10 is what the caller receives with the PNG bytes.
			setResult(10,intent);
			finish();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}


}
