/*
 * Holds the app-wide storage folder path, computed once when the class is loaded.
 */
package com.obtavan.jyx.uitl;

import android.os.Environment;

public class Constants {
	/**
	 * The app's folder on external storage (MadeObtavanActivity creates it at start).
	 */
	public static final String FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/jyx/";
}
