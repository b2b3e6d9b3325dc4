/*
 * Answers whether the device is online, through one shared instance.
 */
package com.jyx.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	private static NetWorkUtil instance;

	public static synchronized NetWorkUtil getinitstance() {
		if (instance == null) {
			instance = new NetWorkUtil();
		}
		return instance;
	}

	/**
	 * True when the active network is connected.
	 */
	public boolean isnetnow(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, for example in airplane
		// mode, and that counts as offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
