/*
 * Shows a two-sided chat list and lets the user change each side's avatar or delete messages.
 * getView picks the left or right layout from usertype and fills in either text or an image. A tap
 * on a row offers deletion, and a tap on an avatar opens a sheet offering the camera or the
 * gallery. The request code sent to the activity tells which side and which source were used: 1
 * and 2 are camera captures for the left and right avatars, 3 and 4 are gallery picks.
 */
package com.obtavan.jyx.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavan.jyx.bean.MsgBean;
import com.obtavan.jyx.trp.CarmerBackListener;
import com.obtavan.jyx.view.dialog.ActionSheetDialog;
import com.obtavan.jyx.www.R;
import com.jyx.baseadapter.JAdapter;
import com.jyx.bean.CacheView;
import com.jyx.uitl.Sharedpreference;

import java.io.File;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("InflateParams")
public class ChatListAdapter extends JAdapter implements View.OnClickListener{
	
	/**
	 * Rebuilt on every getView call, so it only reaches the views of the row being built.
	 */
	CacheView  cacheview;
	private CarmerBackListener carmerBackListener;

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgBean bean = (MsgBean) data.get(position);
		// usertype 1 uses the left-hand layout and 2 the right-hand one. In both cases convertView
		// is replaced, so these rows are not recycled.
		switch (bean.usertype) {
		case 1:
			convertView = activity.getLayoutInflater()
					.inflate(R.layout.chat_send_l_message, null);
			break;

		case 2:
			convertView = activity.getLayoutInflater()
					.inflate(R.layout.chat_send_r_message, null);
			break;
		}
		cacheview = new CacheView();
		cacheview.textview1 = (TextView) convertView
				.findViewById(R.id.tv_chatcontent);
		cacheview.Image1 = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		cacheview.Image2 = (ImageView) convertView
				.findViewById(R.id.tv_chatimage);
		cacheview.R1 = (RelativeLayout) convertView.findViewById(R.id.rl);
		// An empty imagepath means a text message showing the spanned text. Otherwise the image is
		// loaded from imagepath and the text is hidden.
		if (isEmpty(bean.imagepath)) {
			cacheview.Image2.setVisibility(View.GONE);
			cacheview.textview1.setVisibility(View.VISIBLE);
			cacheview.textview1.setText(bean.spanned);
		} else {
			cacheview.textview1.setVisibility(View.GONE);
			cacheview.Image2.setVisibility(View.VISIBLE);
			FinalBitmap.create(activity)
					.display(cacheview.Image2, bean.imagepath);
		}
		cacheview.Image1.setOnClickListener(this);
		// Both clickable views carry the bean, so onClick can tell which message was tapped
		// without knowing its position.
		cacheview.Image1.setTag(bean);
		cacheview.R1.setTag(bean);
		cacheview.R1.setOnClickListener(this);
		// Each side reads its own stored avatar path. It falls back to its bundled drawable when
		// the path is empty or the file no longer exists on disk.
		if (bean.usertype == 1) {
			String path = Sharedpreference.getinitstance(activity).getstring(
					"LEFT_HEAD_IMAGE_KYE");
			if (isEmpty(path)) {
				cacheview.Image1.setImageResource(R.drawable.icon_dashi);
			} else {
				File file = new File(path);
				if (file.exists()) {
					FinalBitmap.create(activity).display(cacheview.Image1, path);
				} else {
					cacheview.Image1.setImageResource(R.drawable.icon_dashi);
				}
			}

		} else {
			String path = Sharedpreference.getinitstance(activity).getstring(
					"RIGHT_HEAD_IMAGE_KYE");
			if (isEmpty(path)) {
				cacheview.Image1.setImageResource(R.drawable.icon_naocan);
			} else {
				File file = new File(path);
				if (file.exists()) {
					FinalBitmap.create(activity).display(cacheview.Image1, path);
				} else {
					cacheview.Image1.setImageResource(R.drawable.icon_naocan);
				}
			}
		}

		return convertView;
	}

	@SuppressLint("InlinedApi")
	private void chooseImage(final int type) {
		ActionSheetDialog dialog = new ActionSheetDialog(activity).builder();
		dialog.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(activity.getString(R.string.camere), ActionSheetDialog.SheetItemColor.Blue , new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								selectPicFromCamera(type);
							}
						})
				.addSheetItem(activity.getString(R.string.photo),  ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {
								selectPicFromLocal(type);

							}
						}).show();
	}

	protected void selectPicFromCamera(int type) {
		// Without mounted external storage, a toast is shown and the camera is not started.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity, "SD\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00e3\ufffd",
					Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/myImage/");

		// Creates the myImage folder on first use so the camera has somewhere to write.
		if (!file.exists() && !file.isDirectory()) {

			file.mkdirs();

		}

		// The file is named from the current time in milliseconds, so captures taken at different
		// milliseconds get different files.
		String fileName = file.getPath() + "/" + System.currentTimeMillis()
				+ ".jpg";

		File Camereimagefile = new File(fileName);

		// The listener learns the target file before the camera opens, so the caller can locate
		// the photo the camera writes through EXTRA_OUTPUT.
		if(carmerBackListener!=null){
			carmerBackListener.carmerfilebacklister(Camereimagefile);
		}
		// Request code 1 marks a left-avatar capture and 2 a right-avatar capture.
		switch (type) {
		case 0:
			activity.startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
							MediaStore.EXTRA_OUTPUT, Uri.fromFile(Camereimagefile)), 1);
			break;

		default:
			activity.startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
							MediaStore.EXTRA_OUTPUT, Uri.fromFile(Camereimagefile)),2);
			break;
		}

	}

	@SuppressLint("InlinedApi")
	protected void selectPicFromLocal(int type) {
		Intent intent;
		// Before KitKat, a GET_CONTENT picker typed for images is used. From KitKat on, the media
		// store's image list is picked from directly. Request codes 3 and 4 then mark the left and
		// right avatars.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		switch (type) {
		case 0:
			activity.startActivityForResult(intent, 3);
			break;

		default:
			activity.startActivityForResult(intent, 4);
			break;
		}
	}
	 public void setCarmerBackListener(CarmerBackListener carmerBackListener) {
			this.carmerBackListener = carmerBackListener;
		}
    
	@Override
	public void onClick(View v) {
		MsgBean bean = (MsgBean)v.getTag();
		switch (v.getId()) {
		case R.id.rl:
			chooseitem(bean);
			break;
		case R.id.iv_userhead:
			// usertype 1 becomes type 0 and usertype 2 becomes type 1.
			chooseImage(bean.usertype - 1);
			break;
		}
	
	}

	private void chooseitem( final MsgBean bean) {
		ActionSheetDialog dialog = new ActionSheetDialog(activity).builder();
		dialog.setCancelable(false).setCanceledOnTouchOutside(false)
				.addSheetItem(activity.getString(R.string.delete_), ActionSheetDialog.SheetItemColor.Blue , new ActionSheetDialog.OnSheetItemClickListener() {
							public void onClick(int which) {	
								// Removes the tapped bean from the adapter's list by equality and
								// redraws the list.
								data.remove(bean);
								notifyDataSetChanged();

							}
						}).show();
	}
}
