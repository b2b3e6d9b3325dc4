/*
 * Makes a text sticker by rendering a text and a background drawable into a bitmap and handing it
 * to ImageTouchView through setImageBitamp. The sticker then moves, scales and deletes like an
 * image sticker. setImageResource must come first, because setFrameColor renders only once text is
 * set.
 */
package com.obtavan.jyx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A text sticker: the text, in the frame colour, drawn on a drawable background into a bitmap
 * that the sticker shows. Changing the frame colour draws the text again in the new colour.
 */
public class TxtTouchView extends ImageTouchView {
	private int backgroundRes;
	private String text;

	public TxtTouchView(Context context) {
		super(context);
	}

	public TxtTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int drawableRes, String text) {
		this.backgroundRes = drawableRes;
		// Null becomes empty, so text is non-null from here on and later setFrameColor calls
		// render again.
		this.text = text == null ? "" : text;
		render();
	}

	@Override
	public void setFrameColor(int color) {
		super.setFrameColor(color);
		if (text != null) {
			render();
		}
	}

	private void render() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getFrameColor());
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics()));
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		Paint.FontMetrics fm = paint.getFontMetrics();
		Drawable background = ContextCompat.getDrawable(getContext(), backgroundRes);
		// The bitmap is at least the drawable's intrinsic size, and at least the text plus 12 dp
		// padding on each side: a 100 px text at density 2 gives 148 px unless the drawable is
		// wider.
		int width = Math.max((int) Math.ceil(paint.measureText(text)) + 2 * padding,
				background.getIntrinsicWidth());
		int height = Math.max((int) Math.ceil(fm.descent - fm.ascent) + 2 * padding,
				background.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		background.setBounds(0, 0, width, height);
		background.draw(canvas);
		paint.setTextAlign(Paint.Align.CENTER);
		// The baseline centres the glyphs vertically because ascent is negative: height 80, ascent
		// -30 and descent 8 give (80 + 30 - 8) / 2 = 51.
		canvas.drawText(text, width / 2f, (height - fm.ascent - fm.descent) / 2f, paint);
		// A new bitmap each time; ImageTouchView places only the first one, so recolouring keeps
		// the sticker's position and scale.
		setImageBitamp(bitmap);
	}
}
