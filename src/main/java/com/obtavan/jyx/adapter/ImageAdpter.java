/*
 * Shows images named by a caller-set path prefix plus the one-based position and ".png", and lets
 * the user pick one. Each image view carries its full path as its tag and this adapter as its
 * click listener. A click returns that path to the activity that started this one, under the extra
 * "intentkey_value" with result code 1000, and then finishes the activity. setiamgepath and
 * setCount must be called before display.
 */
package com.obtavan.jyx.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;

import net.tsz.afinal.FinalBitmap;

public class ImageAdpter extends JAdapter implements View.OnClickListener {

	private CacheView cacheview;
	private String imagepath;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a new item view is inflated every time
		LinearLayout itemView = null;
		if (itemView == null) {
			itemView = (LinearLayout) activity.getLayoutInflater().inflate(
					R.layout.sb_chat_item, null);
			cacheview = new CacheView();
			cacheview.Image1 = (ImageView) itemView.findViewById(R.id.imageView1);
			itemView.setTag(cacheview);
		} else {
			cacheview = (CacheView) itemView.getTag();
		}

		FinalBitmap.create(activity).display(cacheview.Image1,
				imagepath + (position + 1) + ".png");
		// onClick reads the path back from this tag, so it must match the URL loaded just above.
		cacheview.Image1.setTag(imagepath + (position + 1) + ".png");
		cacheview.Image1.setOnClickListener(this);
		return itemView;
	}

	private int Count;

	@Override
	public int getCount() {
		return Count;
	}

	public void setiamgepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public void setCount(int Count) {
		this.Count = Count;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			Intent data = new Intent();
			data.putExtra("intentkey_value", v.getTag().toString());
			activity.setResult(1000, data);
			activity.finish();
			break;

		default:
			break;
		}

	}
}
