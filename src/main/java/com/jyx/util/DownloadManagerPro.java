/*
 * Wraps the system DownloadManager it is given and only stores it.
 */
package com.jyx.util;

import android.app.DownloadManager;

/**
 * Holds the system DownloadManager for the screen that makes it.
 */
public class DownloadManagerPro {

	private DownloadManager downloadManager;

	public DownloadManagerPro(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}
}
