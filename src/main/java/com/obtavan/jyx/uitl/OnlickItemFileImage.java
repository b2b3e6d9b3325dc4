/*
 * Declares one callback that receives a ContentValues and an int mark.
 */
package com.obtavan.jyx.uitl;

import android.content.ContentValues;

/**
 * Called when a material picture is picked; the int tells a background (0) from a sticker.
 */
public interface OnlickItemFileImage {
	void onlickitemfileimage(ContentValues cfile, int masicamark);
}
