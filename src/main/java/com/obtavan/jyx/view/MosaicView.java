/*
 * Lets the finger paint over a picture. Strokes go through layerCanvas into layer, a transparent
 * bitmap the size of the view, and onDraw draws the fitted picture with layer over it. onMeasure
 * shapes the view to the picture's proportions, and onSizeChanged then creates or resizes layer to
 * match. onTouchEvent draws lines into layer with strokePaint, whose colour, width and erase mode
 * the setters change between strokes.
 */
package com.obtavan.jyx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture scaled to fit and lets the finger paint over it in the chosen colour and width,
 * or erase that painting. onDraw draws the picture and the painting, so a snapshot holds both.
 */
public class MosaicView extends View {
	private Bitmap src;
	private int mode;
	private final Matrix srcMatrix = new Matrix();
	private final Paint srcPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Null until the first non-zero size; touches are refused until then.
	 */
	private Bitmap layer;
	private Canvas layerCanvas;
	private float lastX, lastY;

	public MosaicView(Context context) {
		this(context, null);
	}

	public MosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setColor(Color.BLACK);
		// Width is in pixels, not dp.
		strokePaint.setStrokeWidth(20);
	}

	/** The picture to paint on; mode is kept as given (callers use 1). */
	public void setSrcPath(Bitmap bitmap, int mode) {
		this.src = bitmap;
		this.mode = mode;
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
	}

	public void setStrokeWidth(int width) {
		strokePaint.setStrokeWidth(width);
	}

	/** Removes all painting. */
	public void clear() {
		if (layer != null) {
			layer.eraseColor(Color.TRANSPARENT);
		}
		invalidate();
	}

	/** While on, the finger erases painting instead of adding it. */
	public void setErase(boolean erase) {
		// CLEAR turns the stroked pixels transparent; since strokes only reach layerCanvas,
		// erasing removes painting and never touches src.
		strokePaint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** As large as fits, in the picture's proportions, so a snapshot of the view is the picture alone. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		if (src != null && w > 0 && h > 0) {
			// Offered 1080x1500 with a 2000x1000 picture: s = min(0.54, 1.5) = 0.54, giving
			// 1080x540.
			float s = Math.min(w / (float) src.getWidth(), h / (float) src.getHeight());
			w = Math.round(src.getWidth() * s);
			h = Math.round(src.getHeight() * s);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap old = layer;
		layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		layerCanvas = new Canvas(layer);
		if (old != null) {
			// The old painting is copied unscaled at the top-left, so strokes keep their pixel
			// positions and anything past the new size is cut off.
			layerCanvas.drawBitmap(old, 0, 0, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (src != null) {
			float s = Math.min(getWidth() / (float) src.getWidth(), getHeight() / (float) src.getHeight());
			srcMatrix.setScale(s, s);
			// Same scale as onMeasure; the offsets centre the picture and are zero when the view
			// already has its proportions.
			srcMatrix.postTranslate((getWidth() - src.getWidth() * s) / 2, (getHeight() - src.getHeight() * s) / 2);
			canvas.drawBitmap(src, srcMatrix, srcPaint);
		}
		if (layer != null) {
			canvas.drawBitmap(layer, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layerCanvas == null) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops the parents from intercepting the rest of the stroke.
			getParent().requestDisallowInterceptTouchEvent(true);
			// A single tap leaves a dot as wide as the stroke, round because of the round cap.
			layerCanvas.drawPoint(x, y, strokePaint);
			break;
		case MotionEvent.ACTION_MOVE:
			// Points batched into one move event are drawn in order, so fast strokes stay smooth
			// instead of jumping to the last point.
			for (int i = 0; i < event.getHistorySize(); i++) {
				lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			lineTo(x, y);
			break;
		default:
			// Up and cancel draw nothing but are still claimed.
			return true;
		}
		// On a down this sets where the first line starts; after a move it only repeats what
		// lineTo already stored.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	private void lineTo(float x, float y) {
		// Each segment starts at the previous point, and updating lastX, lastY here chains the
		// historical points together.
		layerCanvas.drawLine(lastX, lastY, x, y, strokePaint);
		lastX = x;
		lastY = y;
	}
}
