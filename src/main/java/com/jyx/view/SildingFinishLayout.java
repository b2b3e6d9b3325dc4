/*
 * Watches one view for a rightward swipe. setTouchView either puts a touch listener on that view
 * or, when the view is the layout itself, lets onInterceptTouchEvent and onTouchEvent feed track.
 * Until setTouchView is called, nothing is watched. track alone holds the swipe state and moves
 * the content with scrollTo.
 */
package com.jyx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout that calls its OnSildingFinishListener when the touch view is swiped to the right by
 * more than a third of the layout's width. The content follows the finger during the swipe.
 * When the touch view is the layout itself, touches are watched before its children get them.
 */
public class SildingFinishLayout extends RelativeLayout {

	private OnSildingFinishListener onSildingFinishListener;
	private View touchView;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean sliding;

	public SildingFinishLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * The view whose touches are watched for the swipe.
	 */
	public void setTouchView(View view) {
		touchView = view;
		// A different view gets a touch listener. The layout itself is handled through the
		// overrides below, which see touches before its children do.
		if (view != this) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return track(event);
				}
			});
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchView == this) {
			// Returning true once a swipe starts takes the rest of the gesture from the child that
			// received the down.
			return track(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchView == this) {
			track(event);
			// Always true, so the layout keeps getting the gesture when no child took the down.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Follows one touch; returns true while it is a swipe to the right.
	 */
	private boolean track(MotionEvent event) {
		float dx = event.getRawX() - downX;
		float dy = event.getRawY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			sliding = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// A swipe starts only when the finger has gone right past the slop and more sideways
			// than vertically. With a slop of 16, moving 30 px right and 10 px down starts it.
			if (!sliding && dx > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				sliding = true;
			}
			if (sliding) {
				// A negative x in scrollTo moves the content right. Moving back to the left of the
				// start clamps the offset to 0.
				scrollTo(-(int) Math.max(dx, 0), 0);
			}
			return sliding;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean wasSliding = sliding;
			sliding = false;
			if (wasSliding) {
				scrollTo(0, 0);
				// Only a release can finish, not a cancel. On a layout 1080 px wide, the finger
				// must end more than 360 px right of where it went down.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f
						&& onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				}
			}
			return wasSliding;
		}
		return sliding;
	}

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}
}
