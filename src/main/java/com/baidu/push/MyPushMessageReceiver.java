/*
 * Turns each pushed JSON message into a stored row, a higher unread count and a notification, in
 * that order. A message that is not JSON is logged and dropped before anything is written.
 */
package com.baidu.push;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.jyx.uitl.Sharedpreference;
import com.obtavan.jyx.db.SqlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages: stores each one in the message table that MessageActivity lists,
 * counts it as unread ("noti") and posts a notification.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	private static final String TAG = "MyPushMessageReceiver";

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Log.i(TAG, "onMessage: " + message);
		JSONObject json;
		try {
			json = new JSONObject(message);
		} catch (JSONException e) {
			Log.w(TAG, "push message is not JSON, ignored: " + message);
			return;
		}
		ContentValues values = new ContentValues();
		// optString gives an empty string for a missing key, so a message that lacks some fields
		// is still stored, with those columns empty.
		values.put("id", json.optString(Constant.OA_id));
		values.put("type", json.optString(Constant.OA_type));
		values.put("title", json.optString(Constant.OA_title));
		values.put("message", json.optString(Constant.OA_Message));
		values.put("time", json.optString(Constant.OA_time));
		values.put("url", json.optString(Constant.OA_url));
		values.put("imagepath", json.optString(Constant.OA_imagepath));
		SqlHelper.getinitstanc(context).baseInsertdb(values, Constant.SQLTABLE_NAME);

		Sharedpreference pref = Sharedpreference.getinitstance(context);
		// The read and the write are separate steps, so the count rises by one per message; an
		// unset counter reads 0 and becomes 1.
		pref.setint("noti", pref.getint("noti") + 1);

		MessageBean bean = new MessageBean();
		// The notification reads its text back from values, so it shows exactly what was stored.
		bean.title = values.getAsString("title");
		bean.message = values.getAsString("message");
		new NotifiManagerClass(context).createPushNotification(bean);
	}
}
