/*
 * Draws one bitmap as a sticker that can be moved and scaled, keeping its state in centerX,
 * centerY and scale. updateRect turns that state into rect, placing the bitmap on the first call
 * that has both a bitmap and a laid-out size. onDraw and onTouchEvent both call it first, so the
 * touch areas match what is drawn. A touch down picks a mode from where it lands (delete handle,
 * then scale handle, then body), moves change the state for that mode, and a lift on the delete
 * handle calls the DeleteViewOnclick listener.
 */
package com.obtavan.jyx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the editor's canvas. The view fills the canvas and draws its bitmap at its own
 * centre and scale; while editable a frame is drawn around it with a scale handle at one corner
 * and a delete handle at the opposite one. Touches outside the sticker are not taken, so they
 * reach the views underneath.
 */
public class ImageTouchView extends View {
	/**
	 * Gesture modes kept in mode; NONE means the current gesture was not taken, so later events of
	 * it return false.
	 */
	private static final int NONE = 0, DRAG = 1, SCALE = 2, DELETE = 3;

	private Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float handleRadius;
	private final float minSize;
	/**
	 * Set once by updateRect; after that centre and scale change only through touches, so a later
	 * bitmap keeps the current position and scale.
	 */
	private boolean placed;
	private float centerX, centerY, scale = 1f;
	/**
	 * Corner index 0..3 of the scale handle; the delete handle is always at (controlLocation + 2)
	 * & 3, the opposite corner, so the default 2 (right-bottom) puts delete at 0 (left-top).
	 */
	private int controlLocation = 2;
	private boolean editable = true;
	private DeleteViewOnclick deleteViewOnclick;

	private int mode = NONE;
	private float lastX, lastY, startScale, startDistance;

	public ImageTouchView(Context context) {
		this(context, null);
	}

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Sizes follow screen density: at density 2 the handle radius is 20 px and the shorter
		// side never drops below 80 px.
		handleRadius = 10 * density;
		minSize = 40 * density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
		framePaint.setColor(Color.RED);
		handlePaint.setColor(Color.RED);
	}

	/** Shows the bitmap; the first one is centred on the canvas (null draws nothing). */
	public void setImageBitamp(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setFrameColor(int color) {
		framePaint.setColor(color);
		handlePaint.setColor(color);
		invalidate();
	}

	/** Corner of the scale handle: 0 left-top, 1 right-top, 2 right-bottom, 3 left-bottom. */
	public void setControlLocation(int corner) {
		// The mask keeps any int in 0..3: 5 becomes 1 and -1 becomes 3.
		controlLocation = corner & 3;
		invalidate();
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		invalidate();
	}

	public void setDeleteViewOnclick(DeleteViewOnclick deleteViewOnclick) {
		this.deleteViewOnclick = deleteViewOnclick;
	}

	/** The colour set with setFrameColor. */
	int getFrameColor() {
		return framePaint.getColor();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = bitmap == null ? 0 : bitmap.getWidth();
		int h = bitmap == null ? 0 : bitmap.getHeight();
		// With an UNSPECIFIED spec the view asks for the bitmap's own size; with EXACTLY or
		// AT_MOST it takes the whole offered size, which is how it fills the canvas.
		setMeasuredDimension(fill(w, widthMeasureSpec), fill(h, heightMeasureSpec));
	}

	private static int fill(int wanted, int spec) {
		return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? wanted : MeasureSpec.getSize(spec);
	}

	/** Places the sticker in the middle at its own size, shrunk to fit 80% of the canvas. */
	private boolean updateRect() {
		if (bitmap == null) {
			return false;
		}
		if (!placed) {
			// Until layout gives a size nothing is placed, and the false result makes onDraw skip
			// and touch downs go unclaimed.
			if (getWidth() == 0 || getHeight() == 0) {
				return false;
			}
			centerX = getWidth() / 2f;
			centerY = getHeight() / 2f;
			// Fits 80% of the view but never enlarges: view 1000x800 with bitmap 2000x500 gives
			// min(1, 0.8 * min(0.5, 1.6)) = 0.4, drawn at 800x200.
			scale = Math.min(1f, 0.8f * Math.min(getWidth() / (float) bitmap.getWidth(),
					getHeight() / (float) bitmap.getHeight()));
			scale = Math.max(scale, minScale());
			placed = true;
		}
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		rect.set(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);
		return true;
	}

	private float minScale() {
		// Scale at which the bitmap's shorter side equals minSize; the divisor is kept at least 1.
		return minSize / Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()));
	}

	private float cornerX(int corner) {
		// Corners 0 and 3 are on the left, 1 and 2 on the right; cornerY puts 0 and 1 at the top.
		return corner == 0 || corner == 3 ? rect.left : rect.right;
	}

	private float cornerY(int corner) {
		return corner < 2 ? rect.top : rect.bottom;
	}

	private boolean onHandle(int corner, float x, float y) {
		float dx = x - cornerX(corner), dy = y - cornerY(corner);
		// The hit area is twice the drawn radius, so a touch up to 2 * handleRadius from the
		// corner counts.
		float r = handleRadius * 2;
		return dx * dx + dy * dy <= r * r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!updateRect()) {
			return;
		}
		matrix.setScale(scale, scale);
		// Scaling before translating puts the bitmap's top-left at rect.left, rect.top, so it
		// covers rect exactly.
		matrix.postTranslate(rect.left, rect.top);
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		if (editable) {
			canvas.drawRect(rect, framePaint);
			int deleteCorner = (controlLocation + 2) & 3;
			canvas.drawCircle(cornerX(controlLocation), cornerY(controlLocation), handleRadius, handlePaint);
			canvas.drawCircle(cornerX(deleteCorner), cornerY(deleteCorner), handleRadius, handlePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!updateRect()) {
				return false;
			}
			// Handles work only while editable, and delete is tested before scale, so delete wins
			// wherever the two hit areas overlap.
			if (editable && onHandle((controlLocation + 2) & 3, x, y)) {
				mode = DELETE;
			} else if (editable && onHandle(controlLocation, x, y)) {
				mode = SCALE;
				startScale = scale;
				// Kept at least 1 so the division in ACTION_MOVE never divides by zero.
				startDistance = Math.max(1f, distanceToCenter(x, y));
			} else if (rect.contains(x, y)) {
				mode = DRAG;
				// A touch on the body makes the sticker editable again, bringing back the frame
				// and handles.
				setEditable(true);
			} else {
				mode = NONE;
				// Returning false on the down means this view gets no more events of the gesture,
				// so they go to the views below.
				return false;
			}
			lastX = x;
			lastY = y;
			// Stops the parents from taking over the gesture, for example as a scroll or page
			// swipe.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				centerX += x - lastX;
				centerY += y - lastY;
				invalidate();
			} else if (mode == SCALE) {
				// Scale follows the finger's distance from the centre: starting at scale 1 and 100
				// px, a finger 150 px away gives 1.5. minScale is the lower bound.
				scale = Math.max(minScale(), startScale * distanceToCenter(x, y) / startDistance);
				invalidate();
			}
			lastX = x;
			lastY = y;
			return mode != NONE;
		case MotionEvent.ACTION_UP:
			// Delete fires only if the lift is still on the delete handle, so sliding off it
			// cancels the delete.
			if (mode == DELETE && onHandle((controlLocation + 2) & 3, x, y) && deleteViewOnclick != null) {
				deleteViewOnclick.deleteviewonclick(this);
			}
			mode = NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			return true;
		default:
			// Other actions, such as a second pointer, are claimed only while a gesture is in
			// progress.
			return mode != NONE;
		}
	}

	private float distanceToCenter(float x, float y) {
		return (float) Math.hypot(x - centerX, y - centerY);
	}
}
