/*
 * Typed reads and writes of private preferences kept in one named file. Each setter writes to disk
 * before it returns.
 */
package com.jyx.uitl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Unset keys read as 0, "" or false.
 */
public class Sharedpreference {

	private SharedPreferences preferences;

	private Sharedpreference(Context context) {
		preferences = context.getSharedPreferences("jyx_prefs", Context.MODE_PRIVATE);
	}

	/** Android keeps one SharedPreferences per file, so a new wrapper each time is cheap. */
	public static Sharedpreference getinitstance(Context context) {
		return new Sharedpreference(context);
	}

	public int getint(String key) {
		return preferences.getInt(key, 0);
	}

	public void setint(String key, int value) {
		// commit writes synchronously, so the value is on disk when the call returns, even if the
		// process dies soon after. It blocks the calling thread until then.
		preferences.edit().putInt(key, value).commit();
	}

	public String getstring(String key) {
		return preferences.getString(key, "");
	}

	public void setstring(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public long getlong(String key) {
		return preferences.getLong(key, 0);
	}

	public void setlong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	/**
	 * Read only; there is no setter for booleans in this class.
	 */
	public boolean getBooleanf(String key) {
		return preferences.getBoolean(key, false);
	}
}
