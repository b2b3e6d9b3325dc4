/*
 * Builds one button per element of the inherited data list, labelled with the element's "Name"
 * entry. The button at the stored index is drawn white with black text, and all others black with
 * white text. index starts at 0, and setindex changes it.
 */
package com.obtavan.jyx.adapter;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;

public class MuenAdapter extends JAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.muen_item_ui, null);
			cacheView = new CacheView();
			cacheView.but1 = (Button) convertView.findViewById(R.id.bt_1);
			convertView.setTag(cacheView);
		} else {
			cacheView = (CacheView) convertView.getTag();
		}

		// Colors are set in both branches because a recycled button keeps the colors of the row it
		// last showed.
		if (index == position) {
			cacheView.but1.setBackgroundColor(activity.getResources().getColor(
					R.color.white));
			cacheView.but1.setTextColor(activity.getResources().getColor(
					R.color.black));
		} else {
			cacheView.but1.setBackgroundColor(activity.getResources().getColor(
					R.color.black));
			cacheView.but1.setTextColor(activity.getResources().getColor(
					R.color.white));
		}
		try {
			cacheView.but1.setText(((ContentValues) data.get(position)).getAsString("Name"));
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
