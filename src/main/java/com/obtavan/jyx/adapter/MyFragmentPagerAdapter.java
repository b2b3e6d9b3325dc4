/*
 * Serves a FragmentStatePagerAdapter from a caller-supplied fragment list. Calling setList and
 * then notifyDataSetChanged swaps the whole set, because every page reports POSITION_NONE and is
 * recreated from the new list.
 */
package com.obtavan.jyx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * The editor's material pages.
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	public void setList(ArrayList<Fragment> list) {
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list shows no pages.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt after notifyDataSetChanged, so a new fragment list is shown.
		return POSITION_NONE;
	}
}
