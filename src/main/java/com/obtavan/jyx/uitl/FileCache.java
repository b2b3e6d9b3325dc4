/*
 * Caches text in files under the cache folder inside Constants.FILE_PATH, one file per key, with
 * the key turned into a file name by formatFileName. saveBusinesinfoFile writes, fileexist checks
 * and readFileByLines reads back. saveMyBitmap writes PNG files into the app folder itself and is
 * the only instance method. Text read and write errors are logged, not thrown; only saveMyBitmap
 * throws.
 */
package com.obtavan.jyx.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Keeps server responses in files named from their request address, and writes pictures into
 * the app's folder.
 */
public class FileCache {
	private static final String TAG = "FileCache";
	private static final String CACHE_PATH = Constants.FILE_PATH + "cache/";

	private static File cacheFile(String key) {
		return new File(CACHE_PATH, formatFileName(key));
	}

	/**
	 * A file-name-safe name from an address: every character outside [A-Za-z0-9._-] becomes '_'.
	 */
	public static String formatFileName(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static boolean fileexist(String key) {
		return cacheFile(key).exists();
	}

	/**
	 * The cached text for key, line by line as it was saved.
	 */
	public static String readFileByLines(String key) {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(cacheFile(key)), "UTF-8"));
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with '\n', so every line break comes back as '\n' and a
				// trailing newline is dropped.
				if (!first) {
					sb.append('\n');
				}
				sb.append(line);
				first = false;
			}
		} catch (IOException e) {
			Log.e(TAG, "read cache " + key, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	public static void saveBusinesinfoFile(String content, String key) {
		// The cache folder is created on the first write. Content is written as UTF-8 and replaces
		// any file already saved for the same key.
		new File(CACHE_PATH).mkdirs();
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(cacheFile(key)), "UTF-8");
			writer.write(content);
		} catch (IOException e) {
			Log.e(TAG, "save cache " + key, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the bitmap as PNG into Constants.FILE_PATH under name (a time-based name when name is
	 * empty) and returns the file's absolute path.
	 */
	public String saveMyBitmap(Context context, String name, Bitmap bitmap) throws IOException {
		File dir = new File(Constants.FILE_PATH);
		dir.mkdirs();
		if (name == null || name.length() == 0) {
			name = System.currentTimeMillis() + ".png";
		}
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			// The stream closes even if compress throws; an IOException from opening or closing
			// reaches the caller.
			out.close();
		}
		return file.getAbsolutePath();
	}
}
