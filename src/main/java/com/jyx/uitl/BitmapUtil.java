/*
 * Decodes a picture file at full size, with default options, into a Bitmap.
 */
package com.jyx.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/**
	 * The decoded picture of the file at path, or null when it can't be decoded.
	 */
	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
