/*
 * Lists items from the inherited data list, each a ContentValues whose "image" entry is an image
 * path loaded with FinalBitmap. The row at the stored index gets a pink background and every other
 * row gets a white one. index starts at 0, so the first row is marked until setindex moves the
 * mark.
 */
package com.obtavan.jyx.adapter;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;

import net.tsz.afinal.FinalBitmap;

public class MadeEmojeadpter extends JAdapter {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.made_obtavan_item_ui, null);
			cacheView = new CacheView();
			cacheView.imageOne = (ImageView) convertView
					.findViewById(R.id.imageView1);
			cacheView.L1 = (LinearLayout) convertView.findViewById(R.id.l1);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}

		// Both branches set a background because a recycled row keeps the background of the
		// position it showed before.
		if (index == position) {
			cacheView.L1
					.setBackgroundResource(R.drawable.danmu_pink);
		} else {
			cacheView.L1
					.setBackgroundResource(R.drawable.danmu_white);
		}
		// A failed lookup or cast is caught and printed, and the row is returned without a new
		// image.
		try {
			String imagepath = ((ContentValues) data.get(position))
					.getAsString("image");
			FinalBitmap.create(activity).display(cacheView.imageOne, imagepath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private CacheView cacheView;

	private int index;

	public void setindex(int index) {
		this.index = index;
	}
}
