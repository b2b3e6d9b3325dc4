/*
 * Inflates a fixed layout once and returns the same view on every onCreateView, detaching it from
 * its parent in onDestroyView so it can be attached again. The callback set through
 * setonclickitemflieimage is only stored here.
 */
package com.obtavan.jyx.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtavan.jyx.adapter.MadeEmojeadpter;
import com.obtavan.jyx.uitl.OnlickItemFileImage;
import com.obtavan.jyx.view.HorizontalListView;
import com.obtavan.jyx.www.R;

public class MosaicValueFragment extends Fragment {// 马赛内置素材
	private View FView;
	private HorizontalListView hlistview;
	@SuppressWarnings("unused")
	private MadeEmojeadpter adater;
	private OnlickItemFileImage imageonclick; // 点击listview弹出图片回调

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (FView == null) {
			FView = inflater.inflate(R.layout.fragment_moscia_value_ui,
					container, false);
			return FView;
		} else {
			return FView;
		}
	}
	@Override
	public void onDestroyView() {
		((ViewGroup) FView.getParent()).removeView(FView);
		super.onDestroyView();
	}
	public void setonclickitemflieimage(OnlickItemFileImage onclickitem) {
		this.imageonclick = onclickitem;
	}
}
