/*
 * A pager that watches touches after passing them on. dispatchTouchEvent lets the ViewPager handle
 * each event first and then updates a tap flag from it. Swiping is unchanged, and a tap only adds
 * a listener call on release.
 */
package com.jyx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that reports a tap (down and up without moving past the touch slop) to its
 * OnSingleTouchListener. Swipes page as usual.
 */
public class ChildViewPager extends ViewPager {

	private OnSingleTouchListener onSingleTouchListener;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean tap;

	public ChildViewPager(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event goes to the pager and its children first, so the tap check never takes or
		// alters their handling.
		boolean handled = super.dispatchTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			tap = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Slop is measured from the down point on each axis. With a slop of 16 px, a finger
			// that moves 20 px sideways ends the tap.
			if (Math.abs(ev.getX() - downX) > touchSlop
					|| Math.abs(ev.getY() - downY) > touchSlop) {
				tap = false;
			}
			break;
		// A second finger or a cancel means the gesture is not a tap.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_CANCEL:
			tap = false;
			break;
		case MotionEvent.ACTION_UP:
			if (tap && onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
			tap = false;
			break;
		}
		return handled;
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
