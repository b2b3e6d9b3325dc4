/*
 * A dialog with a title, a message, OK and cancel. Either button dismisses it, and OK first starts
 * the download. seturl supplies the address that download uses, so it must be called before OK is
 * pressed.
 */
package com.jyx.view;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jyx.uitl.Sharedpreference;
import com.obtavan.jyx.www.R;

import java.io.File;

/**
 * Offers a new version of the app. OK downloads it with DownloadManager to APK/newobject.apk on
 * external storage and stores the download's id as "downloadId"; the application's
 * download-complete receiver installs that file. Callers show the dialog before they fill it.
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private Button cancelButton;
	private String url;

	public UpdataDialog(Context context, int theme) {
		super(context, theme);
		// The views are looked up here, so the setters can be called any time after construction.
		setContentView(R.layout.dialog_updata);
		titleView = (TextView) findViewById(R.id.updata_title);
		messageView = (TextView) findViewById(R.id.updata_message);
		cancelButton = (Button) findViewById(R.id.updata_cancel);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.updata_ok).setOnClickListener(this);
	}

	/**
	 * The address of the new apk. The package name is not needed: the file name is fixed.
	 */
	public void seturl(String url, String pakage) {
		this.url = url;
	}

	public void setTstr(String title) {
		titleView.setText(title);
	}

	public void settext(String message) {
		messageView.setText(message);
	}

	/**
	 * True for an update that can't be put off: no cancel button, and back does not close.
	 */
	public void setboolean(boolean mustUpdate) {
		cancelButton.setVisibility(mustUpdate ? View.GONE : View.VISIBLE);
		// setCancelable(false) also stops a touch outside the dialog from closing it, so only OK
		// closes a forced update.
		setCancelable(!mustUpdate);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.updata_ok) {
			download();
		}
		// Both buttons end here, so with OK the dialog closes after the download is queued.
		dismiss();
	}

	private void download() {
		File dir = new File(Environment.getExternalStorageDirectory(), "APK");
		dir.mkdirs();
		File apk = new File(dir, "newobject.apk");
		// An earlier download with the same name is deleted so the new file takes its place.
		if (apk.exists()) {
			apk.delete();
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationUri(Uri.fromFile(apk));
		DownloadManager manager = (DownloadManager) getContext().getSystemService(
				Context.DOWNLOAD_SERVICE);
		// enqueue returns at once and the download runs in the system service. The stored id lets
		// the completion receiver match its broadcast to this download.
		long id = manager.enqueue(request);
		Sharedpreference.getinitstance(getContext()).setlong("downloadId", id);
	}
}
