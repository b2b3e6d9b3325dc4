/*
 * Feeds a ViewPager from a list of ready-made views: each position shows the view at that index,
 * and destroyItem only detaches it, so the same View objects come back as the user pages to and
 * fro. Replacing the list with setdata and then calling notifyDataSetChanged rebuilds every page.
 * The jxlist field is only held for callers and plays no part in paging.
 */
package com.obtavan.jyx.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jyx.bean.NatigationpageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over a list of views (guide pages, banners, full-size images).
 */
public class GuidePageAdapter extends PagerAdapter {
	private ArrayList<View> views;
	private List<NatigationpageBean> jxlist;

	public GuidePageAdapter(ArrayList<View> views) {
		this.views = views;
	}

	public void setdata(ArrayList<View> views) {
		this.views = views;
	}

	public void setJxlist(List<NatigationpageBean> jxlist) {
		this.jxlist = jxlist;
	}

	public List<NatigationpageBean> getJxlist() {
		return jxlist;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the view itself, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is rebuilt after notifyDataSetChanged, so new views replace the old ones.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view still attached to another parent would make addView throw, so it is detached
		// first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
