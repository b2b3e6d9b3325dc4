/*
 * onTouchEvent feeds the detector that enable creates. On the first pinch its listener switches
 * the view to a matrix, keeps scale in step with that matrix, and restores normalScaleType when a
 * pinch ends at 1.
 */
package com.jyx.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enable() is called, zooms its picture with two fingers, around the
 * point between them, from its normal size up to MAX_SCALE times. While zoomed the picture is
 * drawn through an image matrix; back at its normal size the view's own scale type returns.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private ScaleGestureDetector scaleDetector;
	private final Matrix zoomMatrix = new Matrix();
	/** The scale type to return to; null while not zoomed. */
	private ScaleType normalScaleType;
	private float scale = 1f;
	private boolean scaledThisGesture;

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns on pinch zoom.
	 */
	public void enable() {
		// A second call keeps the existing detector and its state.
		if (scaleDetector != null) {
			return;
		}
		scaleDetector = new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScaleBegin(ScaleGestureDetector detector) {
						if (getDrawable() == null) {
							// With no picture there is nothing to zoom, and returning false makes
							// the detector ignore the rest of the gesture.
							return false;
						}
						if (normalScaleType == null) {
							// Start from the matrix the current scale type draws with.
							normalScaleType = getScaleType();
							// Copying the current image matrix keeps the picture where it was on
							// screen when the scale type switches to MATRIX.
							zoomMatrix.set(getImageMatrix());
							scale = 1f;
							setScaleType(ScaleType.MATRIX);
							setImageMatrix(zoomMatrix);
						}
						scaledThisGesture = true;
						if (getParent() != null) {
							// The pager must not take a pinch for a swipe.
							getParent().requestDisallowInterceptTouchEvent(true);
						}
						return true;
					}

					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// scale is clamped to the range 1 to 3, and the matrix gets only the
						// ratio. At 2.5, a factor of 1.5 would give 3.75, so the scale becomes 3
						// and the matrix scales by 1.2.
						float newScale = Math.max(1f,
								Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						float factor = newScale / scale;
						scale = newScale;
						zoomMatrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(zoomMatrix);
						return true;
					}

					@Override
					public void onScaleEnd(ScaleGestureDetector detector) {
						// Back at 1, the view's own scale type redraws the picture in its normal
						// place, and the next pinch copies a fresh matrix.
						if (scale <= 1f) {
							setScaleType(normalScaleType);
							normalScaleType = null;
						}
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaleDetector == null) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts out as a possible click.
			scaledThisGesture = false;
		}
		scaleDetector.onTouchEvent(event);
		if (scaledThisGesture) {
			// A pinch is not a click.
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		} else {
			super.onTouchEvent(event);
		}
		// Keep receiving the gesture even when the view is not clickable.
		return true;
	}
}
