/*
 * Gets a photo from the camera or the gallery and hands its file path to SaveChatPreViewActivity.
 * The action sheet opens as soon as the screen is created and again from the choose button. The
 * camera item first creates a time-named file under myImage on external storage and keeps it in
 * Camereimagefile, so onActivityResult can check that the camera wrote it. A gallery pick is
 * resolved to a file through ChatActivity.picturePath.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.view.dialog.ActionSheetDialog;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.ToastUtil;

import java.io.File;

/**
 * 微信相机: a photo taken (request 9) or picked (request 10) here opens in SaveChatPreViewActivity,
 * which saves it and sends it to WeChat.
 */
public class WeixinCarmerActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	/**
	 * Set only by the camera sheet item and read for request 9.
	 */
	private File Camereimagefile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		setContentView(R.layout.base_ui);
		((TextView) findViewById(R.id.title)).setText(R.string.weixin_carmer_str);
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setImageResource(R.drawable.back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		getLayoutInflater().inflate(R.layout.weixin_carmer_ui, (LinearLayout) findViewById(R.id.father_view));
		findViewById(R.id.choose).setOnClickListener(this);
		// Opens the chooser at once, so the user sees the sheet without first tapping choose.
		chooseImage();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.choose:
			chooseImage();
			break;
		default:
			break;
		}
	}

	private void chooseImage() {
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.camere), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/myImage/");
								// mkdirs returns false when the folder already exists, and its
								// result is not needed here.
								dir.mkdirs();
								// The current time in milliseconds names the file, so each tap
								// writes to a new file.
								Camereimagefile = new File(dir, System.currentTimeMillis() + ".jpg");
								// EXTRA_OUTPUT tells the camera to write the image into that file,
								// so only the file is read back, not the result intent.
								startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
										MediaStore.EXTRA_OUTPUT, Uri.fromFile(Camereimagefile)), 9);
							}
						})
				.addSheetItem(getString(R.string.photo), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								startActivityForResult(new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10);
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		// Only an existing file counts, so if the camera wrote nothing, no preview opens.
		if (requestCode == 9 && Camereimagefile != null && Camereimagefile.exists()) {
			path = Camereimagefile.getAbsolutePath();
		} else if (requestCode == 10 && data != null && data.getData() != null) {
			path = ChatActivity.picturePath(this, data.getData());
			// Only the gallery branch warns; a missing camera file passes silently.
			if (path == null) {
				ToastUtil.showToast(this, R.string.no_picture_str, 2000);
			}
		}
		if (path != null) {
			Intent intent = new Intent(this, SaveChatPreViewActivity.class);
			intent.putExtra("intentkey_value", path);
			startActivity(intent);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
