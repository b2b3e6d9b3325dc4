/*
 * Fills each row with a dialog entry's image, content, chat text, location and time. A tap on a
 * row opens ImageChatActivity with that row's bean under intentkey_value.
 */
package com.obtavan.jyx.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.bean.JCbean;
import com.obtavan.jyx.ui.ImageChatActivity;
import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;

import net.tsz.afinal.FinalBitmap;

public class ObtavanDashiAdpter extends JAdapter implements View.OnClickListener {

	private CacheView cacheview;

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// item views are never recycled; a fresh layout is inflated every time
		if (true) {
			view = activity.getLayoutInflater()
					.inflate(R.layout.obtavan_dashi_item_ui, null);
			cacheview = new CacheView();
			cacheview.TOne = (TextView) view.findViewById(R.id.textView1);
			cacheview.TTwo = (TextView) view.findViewById(R.id.textView2);
			cacheview.T1 = (TextView) view.findViewById(R.id.textView3);
			cacheview.T2 = (TextView) view.findViewById(R.id.textView4);
			cacheview.Image1 = (ImageView) view.findViewById(R.id.imageView1);
			cacheview.L1 = ((LinearLayout) view.findViewById(R.id.l1));
			view.setTag(cacheview);
		} else {
			cacheview = (CacheView) view.getTag();
		}

		JCbean msgbean = (JCbean) data.get(position);

		// The image is fetched from a fixed host, with msgbean.image appended as its path.
		FinalBitmap.create(activity).display(
				cacheview.Image1,
				"http://dialog-image.example/"
						+ msgbean.image);

		// The tag links the tapped layout back to its bean, because onClick receives no position.
		cacheview.L1.setTag(msgbean);
		cacheview.L1.setOnClickListener(this);
		cacheview.TOne.setText(msgbean.content);
		cacheview.TTwo.setText(msgbean.chat );
		cacheview.T1.setText(msgbean.ipstr + "  " + msgbean.ip);
		cacheview.T2.setText(msgbean.time);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.l1:
			JCbean msgbean = (JCbean) v.getTag();
			Intent intent = new Intent();
			intent.setClass(activity, ImageChatActivity.class);
			intent.putExtra("intentkey_value", msgbean);
			activity.startActivity(intent);
			break;
		}
	}
}
