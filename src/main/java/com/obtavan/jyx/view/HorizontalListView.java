/*
 * Builds the row inside onLayout and keeps as children only the adapter views that cover the
 * visible window from offset to offset + width. A drag changes offset and a fling starts the
 * Scroller; both then request a layout. Each layout drops children that left the window, adds new
 * ones from the adapter at either end, and places them relative to offset. While a fling runs,
 * each layout posts another requestLayout, so the scroller advances frame by frame.
 */
package com.obtavan.jyx.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A list laid out left to right: children at their measured width and the list's height,
 * scrolled by drag and fling, off-screen children handed back to the adapter as convertView.
 * A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Views removed from the row wait here and go back to adapter.getView as convertView, one per
	 * new child; setAdapter clears them because they came from the old adapter.
	 */
	private final LinkedList<View> recycled = new LinkedList<View>();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private int offset; // scrolled distance in pixels
	private int maxOffset = Integer.MAX_VALUE; // known once the last item has been laid out
	private int firstPosition; // adapter position of the first child
	/**
	 * Child i starts at firstLeft plus the measured widths of the children before it; onLayout
	 * keeps this true as it adds and drops children at either end.
	 */
	private int firstLeft; // content x of the first child's left edge
	private boolean dataChanged;
	private boolean scrolling;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Consumed by the next onLayout, which recycles every child and rebuilds from
			// firstPosition.
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Also scrolls back to the start before the same rebuild.
			offset = 0;
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling and clears scrolling, so the touch is not
				// intercepted until it drags.
				scroller.forceFinished(true);
				scrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrolling = true;
				// distanceX is positive when the finger moves left, so offset grows and the
				// content moves left. onLayout applies the lower bound 0, and the upper bound only
				// once maxOffset is known.
				offset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a finger moving right should lower offset. The
				// fling is bounded by 0 and maxOffset, so before the end is known it runs as far
				// as the velocity carries it.
				scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children sit left to right in view coordinates, so the child whose span
					// contains the tap's x is the one hit, and its adapter position is
					// firstPosition plus its child index.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Old children and pooled views are dropped and the scroll state is reset, so the new
		// adapter is drawn from its first item.
		removeAllViewsInLayout();
		recycled.clear();
		offset = 0;
		firstPosition = 0;
		firstLeft = 0;
		maxOffset = Integer.MAX_VALUE;
		requestLayout();
	}

	/** No item is kept selected. */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** No item is kept selected. */
	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// the detector sees every event first, so taps and drags are found even over a Button
		boolean handled = gestureDetector.onTouchEvent(ev);
		// The non-short-circuit |= always runs normal dispatch, so children still receive the
		// event; it counts as handled if either part used it.
		handled |= super.dispatchTouchEvent(ev);
		return handled;
	}

	/** Once the finger drags, the children (e.g. a Button) give up the touch. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrolling;
	}

	/** Lets an enclosing pager know the list itself can still scroll that way. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		// While maxOffset is still Integer.MAX_VALUE, the list reports that it can scroll right.
		return direction < 0 ? offset > 0 : offset < maxOffset;
	}

	private View obtainView(int position) {
		// poll() yields null when the pool is empty, which asks the adapter for a new view.
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = generateDefaultLayoutParams();
			child.setLayoutParams(params);
		}
		// The width follows the child's own layout width, limited by the list's width, and the
		// height is forced to the list's height. With params.width 120 the child is exactly 120
		// px; WRAP_CONTENT lets it measure up to the list width.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), 0, params.width),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		return child;
	}

	private void recycle(View child) {
		// removeViewInLayout does not request another layout while onLayout is running.
		removeViewInLayout(child);
		recycled.add(child);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// After a data or size change, every child goes back to the pool and is measured again.
		// firstPosition is kept, so the view stays in place unless the data has shrunk past it.
		if (dataChanged || changed) {
			while (getChildCount() > 0) {
				recycle(getChildAt(0));
			}
			if (firstPosition >= count) {
				firstPosition = 0;
				firstLeft = 0;
			}
			maxOffset = Integer.MAX_VALUE;
			dataChanged = false;
		}
		// While a fling runs, computeScrollOffset advances it to the current time, and its x
		// becomes the new offset.
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrX();
		}
		// Pulls a drag past the left edge back to 0.
		offset = Math.max(0, offset);
		int width = getWidth();
		// drop children that scrolled out on either side
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= offset) {
			firstLeft += getChildAt(0).getMeasuredWidth();
			firstPosition++;
			recycle(getChildAt(0));
		}
		// end becomes the content x of the last child's right edge.
		int end = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			end += getChildAt(i).getMeasuredWidth();
		}
		// A last child whose left edge is at or past offset + width lies wholly off the right
		// side.
		while (getChildCount() > 0 && end - getChildAt(getChildCount() - 1).getMeasuredWidth() >= offset + width) {
			end -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			recycle(getChildAt(getChildCount() - 1));
		}
		// fill to the right; items still left of the view are skipped
		while (firstPosition + getChildCount() < count && end < offset + width) {
			View child = obtainView(firstPosition + getChildCount());
			int w = child.getMeasuredWidth();
			// When there are no children yet, for example after a long jump, items ending at or
			// before offset are measured only to move firstLeft forward and go straight back to
			// the pool.
			if (getChildCount() == 0 && end + w <= offset) {
				recycled.add(child);
				firstPosition++;
				firstLeft += w;
			} else {
				addViewInLayout(child, -1, child.getLayoutParams(), true);
			}
			end += w;
		}
		// Once the last adapter item is placed, the row's full width is known and maxOffset = end
		// - width. Items totalling 1500 px in a 1080 px view give 420, and a row narrower than the
		// view gives 0. An offset past it is pulled back and the fling is stopped.
		if (firstPosition + getChildCount() >= count) {
			maxOffset = Math.max(0, end - width);
			if (offset > maxOffset) {
				offset = maxOffset;
				scroller.forceFinished(true);
			}
		}
		// fill to the left
		while (firstPosition > 0 && firstLeft > offset) {
			View child = obtainView(firstPosition - 1);
			addViewInLayout(child, 0, child.getLayoutParams(), true);
			firstPosition--;
			firstLeft -= child.getMeasuredWidth();
		}
		// Each child is placed at its content x minus offset, so the first child may start at a
		// negative x, partly hidden.
		int x = firstLeft - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// The next pass is posted rather than run now, so the scroller advances once per frame
		// until it finishes.
		if (!scroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}
}
