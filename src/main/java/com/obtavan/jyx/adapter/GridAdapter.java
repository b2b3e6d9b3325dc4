/*
 * Builds one image cell per grid position and loads each image with FinalBitmap from a URL made of
 * a caller-set prefix, the one-based position and ".png". Callers set the prefix with setimageurl
 * and the cell count with setcount; getCount returns that count, so positions 0 to Size-1 show
 * images numbered 1 to Size.
 */
package com.obtavan.jyx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;

import net.tsz.afinal.FinalBitmap;

public class GridAdapter extends JAdapter implements View.OnClickListener {

	
	private CacheView cacheview;
	private String imageurl;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a new item view is inflated every time
		LinearLayout itemView = null;
		if (itemView == null) {
			itemView = (LinearLayout) activity.getLayoutInflater().inflate(
					R.layout.grid_view_item, null);
			cacheview = new CacheView();
			cacheview.Image1 = (ImageView) itemView.findViewById(R.id.image0);
			itemView.setTag(cacheview);
		} else {
			cacheview = (CacheView) itemView.getTag();
		}

		// With prefix "face/" and position 2, the image requested is "face/3.png".
		FinalBitmap.create(activity).display(cacheview.Image1,
				imageurl + (position + 1) + ".png");
		return itemView;
	}
	
	public void setimageurl(String imageurl){
		this.imageurl = imageurl;
	}
	/**
	 * Stays zero until setcount is called, so the grid is empty by default.
	 */
	private int Size;
	@Override
	public int getCount() {
		return Size;
	}
	
	public void setcount(int Size){
		this.Size = Size;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}

}
