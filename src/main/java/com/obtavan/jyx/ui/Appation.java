/*
 * Application class that listens for DownloadManager completion broadcasts for the life of the
 * process. When a finished download's id equals the one saved under the downloadId preference key,
 * it launches the package installer on a fixed APK path under external storage. install checks
 * that the file exists and is non-empty before starting the viewer intent, and it returns whether
 * the intent was started. The receiver is registered in onCreate and unregistered in onTerminate.
 */
package com.obtavan.jyx.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.jyx.uitl.Sharedpreference;

import java.io.File;

public class Appation extends Application {
	/** The storage permissions the picture saver asks for. */
	public static final String[] permissions = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.READ_EXTERNAL_STORAGE };
	private DownloadCompleteReceiver receiver;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate() {
		receiver = new DownloadCompleteReceiver();
		// Registered on the application context, so it keeps receiving across activities until
		// onTerminate.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onTerminate();
	}
	/**
	 * 安装应用
	 */
	public static boolean install(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		// A missing file has length 0, so such paths return false without starting anything.
		if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {
			return false;
		}
		Log.i("aa", filePath+"<<<<<<<<<<<<<<<<<<");
		i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		// Required because context may be the application or a receiver context rather than an
		// activity, and starting an activity from those needs a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				// Falls back to -1 when the broadcast carries no download id.
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.i("aa", " download complete! id : " + downId);
				long downloadId = Sharedpreference.getinitstance(context).getlong("downloadId");
				Log.i("aa", " download complete! id : " + downloadId);
				// Only the download whose id was stored under downloadId triggers an install;
				// other completed downloads are ignored.
				if (downId == downloadId) {
					String apkFilePath = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
							.append(File.separator).append("APK").append(File.separator).append("newobject.apk").toString();
					install(context, apkFilePath);
					Log.i("aa", apkFilePath+"<<<<<<<<<<<apkFilePathaaa点击了");
				}
			}
		}
	}

}
