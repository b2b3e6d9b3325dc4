/*
 * Dialog holding a single PhotoView that fills the window; setimagepath loads the picture at url
 * into it through FinalBitmap. A click on the view dismisses the dialog. The view is created in
 * the constructor, so setimagepath works both before and after show.
 */
package com.obtavan.jyx.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.jyx.view.photoview.PhotoView;

import net.tsz.afinal.FinalBitmap;

/**
 * Shows one picture full size with pinch zoom; a tap on it closes the dialog.
 */
public class ImageScaleDilog extends Dialog {
	private Context context;
	private PhotoView imageView;

	public ImageScaleDilog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		imageView = new PhotoView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.enable();
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Without this the dialog window would wrap its content instead of covering the screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void setimagepath(String url) {
		FinalBitmap.create(context).display(imageView, url);
	}
}
