/*
 * Two helpers for saved pictures: one copies a file into the app's external pictures folder and
 * returns the copy's path, the other registers a file with the system media store.
 */
package com.tdpanda.npclib.www.util;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.core.app.util.FileUtil;

import java.io.File;

public class PictrueUtil {

	/**
	 * Copies the picture at path into the app's pictures folder under name and returns the copy's
	 * path.
	 */
	public String saveSignImageBox(Context context, String path, String name) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		return FileUtil.copyToDirectory(path, name, dir.getAbsolutePath());
	}

	/**
	 * Adds the picture to the media store.
	 */
	public static void insertImage(Context context, File file) {
		try {
			// The file name is used as the title, with no description.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), file.getName(), null);
		} catch (Exception e) {
			// Failures are logged, not thrown, so the caller cannot tell whether the insert
			// worked.
			Log.e("PictrueUtil", "insertImage " + file, e);
		}
	}
}
