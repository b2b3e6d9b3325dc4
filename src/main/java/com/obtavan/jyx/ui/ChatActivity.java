/*
 * Builds a chat picture. Text typed into the input is added as a message from the left or right
 * speaker, and the list shows the messages through ChatListAdapter. The preview button renders
 * every row off screen into one bitmap, which is saved and passed with the title to
 * SaveChatPreViewActivity. Head pictures for each side are stored in shared preferences when the
 * camera or gallery returns, and the adapter is refreshed to show them. The camera file reaches
 * this class through the CarmerBackListener callback before the camera starts, so onActivityResult
 * can find the photo.
 */
package com.obtavan.jyx.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavan.jyx.adapter.ChatListAdapter;
import com.obtavan.jyx.bean.MsgBean;
import com.obtavan.jyx.trp.CarmerBackListener;
import com.obtavan.jyx.uitl.FileCache;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天制作: a chat between a left (usertype 1) and a right (usertype 2) speaker, drawn into one
 * picture that SaveChatPreViewActivity shows under the chat's title.
 */
public class ChatActivity extends BaseSwipeBackActivity implements View.OnClickListener, CarmerBackListener {
	protected ChatListAdapter adpter;
	/**
	 * The adapter holds this same list, so adding to it and calling notifyDataSetChanged is how
	 * new rows appear.
	 */
	private List<MsgBean> data = new ArrayList<MsgBean>();
	private ListView listview;
	private EditText titleView;
	private EditText contentView;
	/**
	 * Set by carmerfilebacklister before the camera starts, and read in onActivityResult for
	 * requests 1 and 2.
	 */
	private File Camereimagefile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		setContentView(R.layout.base_ui);
		((TextView) findViewById(R.id.title)).setText(R.string.chat_title_str);
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setImageResource(R.drawable.back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		Button nextView = (Button) findViewById(R.id.next);
		nextView.setText(R.string.title_yulan);
		nextView.setVisibility(View.VISIBLE);
		nextView.setOnClickListener(this);
		getLayoutInflater().inflate(R.layout.chat_ui, (LinearLayout) findViewById(R.id.father_view));
		titleView = (EditText) findViewById(R.id.chat_title);
		contentView = (EditText) findViewById(R.id.chat_input);
		listview = (ListView) findViewById(R.id.chat_list);
		findViewById(R.id.send_left).setOnClickListener(this);
		findViewById(R.id.send_right).setOnClickListener(this);
		adpter = new ChatListAdapter();
		adpter.setactivity(this);
		adpter.setdata(data);
		adpter.setCarmerBackListener(this);
		listview.setAdapter(adpter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			makechat();
			break;
		case R.id.send_left:
			sendtext(1);
			break;
		case R.id.send_right:
			sendtext(2);
			break;
		default:
			break;
		}
	}

	private void sendtext(int usertype) {
		String text = contentView.getText().toString();
		// TextUtils.isEmpty checks only for null or zero length, so input made only of spaces is
		// still sent.
		if (TextUtils.isEmpty(text)) {
			ToastUtil.showToast(this, R.string.input_txt, 2000);
			return;
		}
		addmessage(usertype, text, null);
		contentView.setText("");
	}

	/**
	 * Protected so SbChatActivity can add picture messages: a null text leaves spanned null, and
	 * imagepath is stored as given.
	 */
	protected void addmessage(int usertype, String text, String imagepath) {
		MsgBean bean = new MsgBean();
		bean.usertype = usertype;
		bean.spanned = text == null ? null : new SpannableString(text);
		bean.imagepath = imagepath;
		data.add(bean);
		adpter.notifyDataSetChanged();
		// Scrolls the list to the newest row, the last index of data.
		listview.setSelection(data.size() - 1);
	}

	/** The camera file ChatListAdapter is about to hand to the camera. */
	@Override
	public void carmerfilebacklister(File fleimg) {
		Camereimagefile = fleimg;
	}

	/**
	 * ChatListAdapter asks for the left head with requests 1 (camera) and 3 (photo), for the right
	 * head with 2 and 4.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		// A camera result counts only when the file the adapter announced exists; a gallery result
		// needs a returned uri that resolves to an existing file.
		if ((requestCode == 1 || requestCode == 2) && Camereimagefile != null && Camereimagefile.exists()) {
			path = Camereimagefile.getAbsolutePath();
		} else if ((requestCode == 3 || requestCode == 4) && data != null && data.getData() != null) {
			path = picturePath(this, data.getData());
		}
		if (path != null) {
			// Odd requests go to the left head and even ones to the right: request 3 gives 3 % 2 =
			// 1, the left key, and request 4 gives 0, the right key.
			Sharedpreference.getinitstance(this).setstring(
					requestCode % 2 == 1 ? "LEFT_HEAD_IMAGE_KYE" : "RIGHT_HEAD_IMAGE_KYE", path);
			adpter.notifyDataSetChanged();
		}
		// SbChatActivity's requests 5 and 6 also pass through here; they match none of the
		// branches, so path stays null.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** The file of a picture the gallery returned, or null when there is none. */
	public static String picturePath(Activity activity, Uri uri) {
		// When the resolver returns no cursor, the uri's own path is the candidate; a cursor
		// replaces it with the first row's DATA column, or with null when there are no rows.
		String path = uri.getPath();
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			path = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
		}
		// Only an existing file is returned, so callers can treat null as no picture.
		return path != null && new File(path).exists() ? path : null;
	}

	/** Draws every row of the chat, one under the other, and opens the preview on that picture. */
	private void makechat() {
		if (data.isEmpty()) {
			ToastUtil.showToast(this, R.string.chat_empty_str, 2000);
			return;
		}
		// The list's current width is used so rows are measured as they appear on screen. The rows
		// are rebuilt with a null convertView, so the visible views are not touched.
		int width = listview.getWidth();
		List<View> rows = new ArrayList<View>();
		int height = 0;
		for (int i = 0; i < adpter.getCount(); i++) {
			View row = adpter.getView(i, null, listview);
			// An exact width and an unspecified height let each row take its natural height, and
			// layout must run before draw. The heights add up to the bitmap height: rows of 120,
			// 80 and 200 px give 400 px.
			row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			row.layout(0, 0, width, row.getMeasuredHeight());
			height += row.getMeasuredHeight();
			rows.add(row);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// After each row is drawn, the canvas moves down by that row's height, so the next row
		// lands under it.
		for (View row : rows) {
			row.draw(canvas);
			canvas.translate(0, row.getHeight());
		}
		try {
			Intent intent = new Intent(this, SaveChatPreViewActivity.class);
			// An empty name makes saveMyBitmap pick a time-based file, and its absolute path
			// becomes the extra. If writing fails, the IOException skips the preview and shows
			// no_sdcard_str instead.
			intent.putExtra("intentkey_value", new FileCache().saveMyBitmap(this, "", bitmap));
			intent.putExtra("intentkey_value_j", titleView.getText().toString());
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.no_sdcard_str, 2000);
		}
	}
}
