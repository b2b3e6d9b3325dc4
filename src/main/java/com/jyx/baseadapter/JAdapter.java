/*
 * Holds the state that list adapters share. setdata supplies the rows, and until it is called the
 * adapter reports zero rows.
 */
package com.jyx.baseadapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: the activity they inflate with and the items they show. Subclasses
 * write getView.
 */
public abstract class JAdapter extends BaseAdapter {

	protected Activity activity;
	@SuppressWarnings("rawtypes")
	protected List data;

	public void setactivity(Activity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("rawtypes")
	public void setdata(List data) {
		this.data = data;
	}

	@SuppressWarnings("rawtypes")
	public List getdata() {
		return data;
	}

	/**
	 * True for null or blank text.
	 */
	public boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so an adapter can be attached before setdata is called.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's position is its id, so ids change whenever data is reordered, added to or
		// shortened.
		return position;
	}
}
