/*
 * Adds a picture bar to the chat maker: its two buttons open ImageListActivity for the left or the
 * right speaker, and an answered pick is added as a picture message. All other clicks and results
 * go on to ChatActivity.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtavan.jyx.www.R;

/**
 * 逗比聊天: the chat maker whose messages can also be pictures picked from ImageListActivity's
 * sets, for the left (request 5) or the right (request 6) speaker.
 */
public class SbChatActivity extends ChatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText(R.string.sbchat_title_str);
		findViewById(R.id.picture_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.pic_left).setOnClickListener(this);
		findViewById(R.id.pic_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_left:
			startActivityForResult(new Intent(this, ImageListActivity.class), 5);
			break;
		case R.id.pic_right:
			startActivityForResult(new Intent(this, ImageListActivity.class), 6);
			break;
		default:
			// Back, next and the send buttons keep ChatActivity's handling.
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ImageAdpter answers 1000 with the picked picture's address.
		if ((requestCode == 5 || requestCode == 6) && resultCode == 1000) {
			// requestCode - 4 maps 5 to usertype 1 (left) and 6 to usertype 2 (right); the text is
			// null, so the row is a picture only.
			addmessage(requestCode - 4, null, data.getStringExtra("intentkey_value"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
