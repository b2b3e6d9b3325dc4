/*
 * Copies a file byte for byte into a folder and reports the copy's path.
 */
package com.core.app.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Copies the file at path into folder (made if missing) under name and returns the copy's
	 * path, or null when the copy fails.
	 */
	public static String copyToDirectory(String path, String name, String folder) {
		File dir = new File(folder);
		// The result of mkdirs is not checked. A folder that could not be made shows up as an
		// IOException when the output is opened.
		dir.mkdirs();
		File target = new File(dir, name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(path);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at end of file, and the loop copies in 8 KB chunks until then.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			Log.e("FileUtil", "copy " + path + " to " + target, e);
			return null;
		} finally {
			// Closing runs on success and on failure alike. A close error is printed and does not
			// change the result.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return target.getAbsolutePath();
	}
}
