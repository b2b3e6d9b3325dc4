/*
 * Exercises an image content provider. One button compresses the logo drawable to PNG and inserts
 * it with fixed field values, and the other queries the provider and shows the image of the last
 * returned row. Bitmaps can also reach Qimageview1 through the handler, for message what 1. Two
 * helpers render a view into a bitmap: one lets the view take its natural size, and the other
 * keeps its current size.
 */
package com.obtavan.jyx.testobject;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtavan.jyx.db.ContentProviderConstant;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.view.DeleteViewOnclick;
import com.obtavan.jyx.www.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

public class testdbActivity extends Activity implements DeleteViewOnclick,View.OnClickListener{
	private AbsoluteLayout ViewContent; 
	private LinearLayout addViewContent; 
	int tag=0;
	private ImageView Qimageview1;
	/**
	 * Created while the activity is built, so handleMessage runs on that thread and may touch the
	 * ImageView; the message object must be a Bitmap.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bitmap bitmap = (Bitmap) msg.obj;
				Qimageview1.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private void addview(){
	}
	
	//将View转化成bitmap
	public static Bitmap convertViewToBitmap(View view){
	    // UNSPECIFIED with size 0 lets the view report its own preferred width and height, which
	    // layout then uses as its bounds.
	    view.measure(View.MeasureSpec.makeMeasureSpec(0, 
	            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, 
	            View.MeasureSpec.UNSPECIFIED));
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());   
	    view.buildDrawingCache();
	    // Hands out the view's own drawing cache, which the view may rebuild or clear later.
	    return view.getDrawingCache();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void deleteviewonclick(View Sview) {
		ViewContent.removeView(Sview);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Drawable drawbel = getResources().getDrawable(R.drawable.logo);
			Bitmap bitmap = drawableToBitamp(drawbel);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect; the resulting bytes go into
			// the image column.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);   
			ContentValues value = new ContentValues();
			value.put("id", 1);
			value.put("type", 2);
			value.put("image_id", 3);
			value.put("image", os.toByteArray());
			value.put("Name", "\ufffd\ufffd\u0773\ufffd");
			value.put("option", "\ufffd\ufffd\u0773\ufffd");
			value.put("tags", "\ufffd\u017c\ufffd");
			value.put("real_Answer", "true");
			value.put("c_Name", "\ufffd\u00fa\u00fa\ufffd");
			getContentResolver().insert(ContentProviderConstant.UserContentProvider_1.CONTENT_URI_1, value);
			break;
		case R.id.button2:
			Cursor cursor = getContentResolver().query(ContentProviderConstant.UserContentProvider_1.CONTENT_URI_1, null, null, null, "");
			List<ContentValues> data = SqlHelper.getinitstanc(this).PriseCusorr1(cursor);
			// Guards against a null or empty list before taking the last element at size minus
			// one.
			if(data!=null && data.size()!=0){
				ContentValues cvalue = data.get(data.size()-1);
				// Turns the stored PNG bytes back into a drawable for the image view.
				ByteArrayInputStream stream = new ByteArrayInputStream(cvalue.getAsByteArray("image"));
				Qimageview1.setImageDrawable(Drawable.createFromStream(stream, "img"));
			}
			break;
		default:
			break;
		}
		
	}
	private Bitmap drawableToBitamp(Drawable drawable) {
		// The cast assumes a BitmapDrawable; any other drawable type throws ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		return bd.getBitmap();
	}
	private Bitmap convertViewToBitmap(View v,int bitmapWidth,int bitmapHeight){
		// Clearing and disabling the old cache first makes buildDrawingCache render current
		// content rather than a stale image.
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(false);
		
	    // EXACTLY with the view's current width and height keeps the rendered bitmap at its
	    // on-screen size.
	    int w = View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY);
	    int h = View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY);
	    v.measure(w, h);
	    v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	    v.buildDrawingCache();
	    Bitmap bitmap =v.getDrawingCache();
		// Returns a bitmap from Bitmap.createBitmap instead of the view's cache object itself.
		return Bitmap.createBitmap(bitmap);
	}
}
