/*
 * Posts and clears the app's single push notification. The constructor stores a context and
 * fetches the system notification service. createPushNotification builds a notification that opens
 * MessageActivity, and CloseNotification removes it. Both methods use the static manager, so an
 * instance must be constructed before either is called.
 */
package com.baidu.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obtavan.jyx.ui.MessageActivity;
import com.obtavan.jyx.www.R;
import com.jyx.uitl.Sharedpreference;

public class NotifiManagerClass {
	private Context context;
	/**
	 * Static and reassigned by each constructor, so all instances share whichever manager was
	 * fetched last.
	 */
	private static NotificationManager updateNotificationManager;
	
	@SuppressWarnings("static-access")
	public NotifiManagerClass(Context context){
		this.context = context;
		 updateNotificationManager = (NotificationManager) context.
				 getSystemService(context.NOTIFICATION_SERVICE);
	}
	
	public void  CloseNotification(){
		if(updateNotificationManager!=null){
			updateNotificationManager.cancel(0);
			updateNotificationManager.cancelAll();
		}
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void createPushNotification(MessageBean bena) {
		Intent mainIntent = new Intent();
		mainIntent.setClass(context,MessageActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent mainPendingIntent = PendingIntent.getActivity(context, 0, mainIntent, 0); 
		Notification	  mPushNotification = new Notification.Builder(context).setAutoCancel(true)
			.setContentTitle(bena.title).setContentText(bena.message)
					.setContentIntent(mainPendingIntent)
			.setSmallIcon(R.drawable.logo)
			.setWhen(System.currentTimeMillis())
			.build();

		int soundtag = Sharedpreference.getinitstance(context).getint("soundtag");
		// A sound is added only when the stored soundtag is 0; any other value posts the
		// notification silently.
		if (soundtag == 0) {
			mPushNotification.defaults = Notification.DEFAULT_SOUND;
		}
		// Plain assignment rather than OR-ing replaces every flag the builder set, leaving
		// auto-cancel alone.
		mPushNotification.flags=Notification.FLAG_AUTO_CANCEL;
		// The fixed id 0 makes each new push replace the one already shown, and it is the id that
		// cancel(0) in CloseNotification targets.
		updateNotificationManager.notify(0, mPushNotification);
	}
	   
}
