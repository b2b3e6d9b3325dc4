/*
 * Renders each message of a chat list. When a message carries a quoted message as JSON in jdata, a
 * second copy of the same row layout is nested inside it to show that quote. A tap on the reply
 * view of either the outer or the nested row hands that row's bean to the registered
 * BackhuifuViewListener.
 */
package com.obtavan.jyx.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obtavan.jyx.bean.J_x_bean;
import com.obtavan.jyx.trp.BackhuifuViewListener;
import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;

public class ChatAdpter extends JAdapter implements View.OnClickListener {
	/**
	 * Holder for the row currently being built. It is overwritten on every getView call, so it is
	 * only meaningful within one call.
	 */
	private CacheView cacheview; 
	private BackhuifuViewListener backhuifuViewListener;
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// item views are never recycled; a fresh layout is inflated every time
		if (true) {
			view = activity
					.getLayoutInflater().inflate(R.layout.chat_item_ui, null);
			cacheview = new CacheView();
			cacheview.TOne = (TextView) view.findViewById(R.id.textView1);
			cacheview.TTwo = (TextView) view.findViewById(R.id.textView2);
			cacheview.TThree = (TextView) view.findViewById(R.id.textView3);
			cacheview.T1 = (TextView) view.findViewById(R.id.bview);
			cacheview.L1 = (LinearLayout) view.findViewById(R.id.pview_);
			view.setTag(cacheview);
		} else {
			cacheview = (CacheView) view.getTag();
		}

		// Inflated on every call but attached to the row only when jdata is non-empty.
		View childview = activity.getLayoutInflater().inflate(
				R.layout.chat_item_ui, null);
		J_x_bean msgbean = (J_x_bean) data.get(position);
		if (!isEmpty(msgbean.jdata)) {
			// jdata is parsed into a second J_x_bean whose fields fill the nested row.
			J_x_bean bean = JSON.parseObject(msgbean.jdata,J_x_bean.class);
			cacheview.L1.addView(childview);
			TextView TOne = (TextView) childview.findViewById(R.id.textView1);
			TextView TTwo = (TextView) childview.findViewById(R.id.textView2);
			TextView TThree = (TextView) childview
					.findViewById(R.id.textView3);
			TextView T1 = (TextView) childview.findViewById(R.id.bview);
			TOne.setText(bean.ipstr + "  " + bean.ip);
			TTwo.setText(bean.content);
			TThree.setText(bean.time);
			T1.setTag(bean);
			T1.setOnClickListener(this);
			// The reply view is hidden when cid is set and not zero: cid "12" hides it, while "0"
			// or an empty cid shows it. A non-numeric cid makes parseInt throw
			// NumberFormatException.
			if (!isEmpty(bean.cid) && Integer.parseInt(bean.cid) != 0) {
				T1.setVisibility(View.GONE);
			} else {
				T1.setVisibility(View.VISIBLE);
			}
		}
		cacheview.TOne.setText(msgbean.ipstr + "  " + msgbean.ip);
		cacheview.TTwo.setText(msgbean.content);
		cacheview.TThree.setText(msgbean.time);
		cacheview.T1.setTag(msgbean);
		cacheview.T1.setOnClickListener(this);
		if (!isEmpty(msgbean.cid) && Integer.parseInt(msgbean.cid) != 0) {
			cacheview.T1.setVisibility(View.GONE);
		} else {
			cacheview.T1.setVisibility(View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bview:
			J_x_bean msgbean = (J_x_bean) v.getTag();
			// Taps are dropped silently while no listener has been set.
			if (backhuifuViewListener != null) {
				backhuifuViewListener.backhuifulistener(msgbean);
			}
			break;

		default:
			break;
		}
	}

	public void setBackhuifuViewListener(
			BackhuifuViewListener backhuifuViewListener) {
		this.backhuifuViewListener = backhuifuViewListener;
	}

}
