/*
 * A ViewPager with nothing added beyond the two standard constructors, which pass straight through
 * to it.
 */
package com.obtavan.jyx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The editor's material pager.
 */
public class MyViewpage extends ViewPager {

	public MyViewpage(Context context) {
		super(context);
	}

	public MyViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
