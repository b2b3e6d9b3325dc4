/*
 * Holds references to a row's views, so getView can reuse them from the row's tag instead of
 * looking each view up again.
 */
package com.jyx.bean;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holder of a list row's views, kept as the row's tag.
 */
public class CacheView {
	public TextView TOne, TTwo, TThree, T1, T2, T3, T4;
	public LinearLayout L1, linear1;
	public TextView textview1;
	public ImageView Image1, Image2, imageOne;
	public RelativeLayout R1;
	public Button but1;
	public ProgressBar Pbar1;
}
