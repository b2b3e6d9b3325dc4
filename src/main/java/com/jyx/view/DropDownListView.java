/*
 * A list whose footer starts a bottom load. The state lives in onBottom (footer shown),
 * bottomLoading (a load is running) and loadingCount (the row count when the load began).
 * loadBottom sets them and calls the listener. onBottomComplete clears them; either the owner
 * calls it or the scroll listener does once the row count changes.
 */
package com.jyx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jyx.uitl.XUtil;
import com.obtavan.jyx.www.R;

/**
 * A ListView with a "load more" footer. While bottom loading is on, a click on the footer (and,
 * with auto load, scrolling to the last row) calls the bottom listener; the footer then shows the
 * loading text, and no further call is made until onBottomComplete() or until new rows arrive.
 * It has no pull-down refresh header.
 */
public class DropDownListView extends ListView {

	private TextView footerView;
	private String footerDefaultText;
	private String footerLoadingText;
	private boolean onBottom;
	private boolean autoLoadOnBottom;
	private boolean bottomLoading;
	/** The row count when the running bottom load started. */
	private int loadingCount;
	private boolean scrolling;
	private View.OnClickListener onBottomListener;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footerDefaultText = context.getString(R.string.jyx_footer_more);
		footerLoadingText = context.getString(R.string.jyx_footer_loading);
		// The text sits in a holder, so hiding the text leaves a footer of no height.
		LinearLayout footerHolder = new LinearLayout(context);
		footerView = new TextView(context);
		int padding = XUtil.dip2px(context, 12);
		footerView.setPadding(padding, padding, padding, padding);
		footerView.setGravity(Gravity.CENTER);
		footerView.setText(footerDefaultText);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadBottom();
			}
		});
		footerHolder.addView(footerView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer is added as not selectable, and with null data getItem at its position
		// returns null.
		addFooterView(footerHolder, null, false);
		setFooterDividersEnabled(false);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any state other than idle, whether a touch scroll or a fling, counts as a scroll
				// by the user.
				scrolling = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The count includes the footer, so it changes only when rows are added or
				// removed. For example, a load that started at 21 rows ends itself when the list
				// reaches 41.
				if (bottomLoading && totalItemCount != loadingCount) {
					onBottomComplete();
				}
				// Only a scroll by the user loads: filling the list does not.
				if (scrolling && autoLoadOnBottom
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// The footer is the last row, so this fires once the footer comes into view.
					// loadBottom ignores repeat calls while a load runs.
					loadBottom();
				}
			}
		});
	}

	private void loadBottom() {
		// When bottom loading is off, a load is already running or there is no listener, a click
		// or a scroll does nothing, so only one load runs at a time.
		if (!onBottom || bottomLoading || onBottomListener == null) {
			return;
		}
		bottomLoading = true;
		// The count at the start is kept so the scroll listener can tell when new rows have
		// arrived.
		loadingCount = getCount();
		footerView.setText(footerLoadingText);
		// The footer is passed as the clicked view whether the load came from a click or from a
		// scroll.
		onBottomListener.onClick(footerView);
	}

	/**
	 * Shows the footer and turns bottom loading on, or hides it and turns it off.
	 */
	public void setOnBottomStyle(boolean on) {
		onBottom = on;
		footerView.setVisibility(on ? View.VISIBLE : View.GONE);
	}

	public void setAutoLoadOnBottom(boolean auto) {
		autoLoadOnBottom = auto;
	}

	/**
	 * There is no pull-down refresh header: every caller turns it off.
	 */
	public void setDropDownStyle(boolean on) {
	}

	/**
	 * The footer's text while no bottom load is running.
	 */
	public void setFooterDefaultText(String text) {
		footerDefaultText = text;
		// During a load the loading text stays, and the new default text appears when the load
		// ends.
		if (!bottomLoading) {
			footerView.setText(text);
		}
	}

	public void setOnBottomListener(View.OnClickListener listener) {
		onBottomListener = listener;
	}

	/**
	 * No pull-down refresh ever runs, so there is nothing to end.
	 */
	public void onDropDownComplete() {
	}

	/**
	 * Ends the running bottom load: the footer shows its idle text and can load again.
	 */
	public void onBottomComplete() {
		bottomLoading = false;
		footerView.setText(footerDefaultText);
	}
}
