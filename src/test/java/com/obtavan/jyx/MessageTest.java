/*
 * Checks the push-message path from delivery to the message screen. push sends the broadcast the
 * push library uses, after which the app stores the message in the Messages table, raises the noti
 * counter and posts a notification. MessageActivity then lists the stored messages newest first,
 * and opening it resets noti and clears the notification. stored reads the table directly and row
 * reads visible list children, so the assertions cover both the database and the screen.
 */
package com.obtavan.jyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.jyx.baseactivity.WebViewActivity;
import com.jyx.uitl.Sharedpreference;
import com.jyx.view.UpdataDialog;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.ui.MessageActivity;
import com.obtavan.jyx.ui.WelComeActivity;
import com.obtavan.jyx.www.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {
	private static final String PAGE = "http://webapp.example/news.html";
	private static final String APK = "http://update.example/apk/newobject.apk";
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

	/** Delivers a message as the push service does: a broadcast to the app. */
	private void push(int id, int type, String url, String image) throws Exception {
		// The message body is JSON with id, type, title, message, url and imagepath, and the title
		// and text become T and M followed by the id.
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).putExtra(PushMessageReceiver.EXTRA_MESSAGE,
				"{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"T" + id + "\",\"message\":\"M" + id
						+ "\",\"url\":\"" + url + "\",\"imagepath\":\"" + image + "\"}"));
		// Runs the queued broadcast so that storing and notifying are done before the test
		// asserts.
		runFor(0);
	}

	private int stored() {
		return SqlHelper.getSqlinstance(app).rawQuery("select * from Messages", null).getCount();
	}

	private static View row(ListView list, int position, int id) {
		// getChildAt indexes laid-out children, so the positions refer to visible rows.
		return list.getChildAt(position).findViewById(id);
	}

	@Test
	public void aPushIsStoredCountedAndNotifiedWithSoundWhileSoundtagIs0() throws Exception {
		start(WelComeActivity.class);
		assertEquals("startWork YOUR_BAIDU_PUSH_API_KEY", ShadowLog.getLogsForTag("PushStandIn").get(0).msg);
		push(1, 1, PAGE, "");
		assertEquals(1, stored());
		assertEquals(1, Sharedpreference.getinitstance(app).getint("noti"));
		// Every push posts under notification id 0, so a second push replaces the first.
		Notification n = shadowOf(notifications).getNotification(0);
		assertEquals("T1", shadowOf(n).getContentTitle());
		assertEquals("M1", shadowOf(n).getContentText());
		// With soundtag unset (0) the notification plays the default sound; once it is 1, defaults
		// becomes 0.
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		assertEquals(MessageActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		Sharedpreference.getinitstance(app).setint("soundtag", 1);
		push(2, 1, PAGE, "");
		assertEquals(2, Sharedpreference.getinitstance(app).getint("noti"));
		assertEquals("M2", shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
		assertEquals(0, shadowOf(notifications).getNotification(0).defaults);
	}

	@Test
	public void theNotificationOpensTheMessagesNewestFirstWhereDeleteAndTheWebButtonWork() throws Exception {
		push(1, 1, PAGE, "");
		push(2, 2, APK, "http://image-store.example/jgz/jgz_1.png");
		// The notification's content intent opens MessageActivity; opening it sets noti back to 0
		// and removes the notification.
		Intent tap = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, tap).setup().get();
		assertEquals(0, Sharedpreference.getinitstance(app).getint("noti"));
		assertEquals(0, shadowOf(notifications).size());
		ListView list = (ListView) messages.findViewById(R.id.id_swipelistview);
		assertEquals("T2", ((TextView) row(list, 0, R.id.text1)).getText().toString());
		// Only a message with an imagepath gets the image row layout.
		assertTrue(row(list, 0, R.id.image1) != null);
		assertNull(row(list, 1, R.id.image1));

		// Tapping the front of a row opens a menu whose first item deletes that message from both
		// the table and the list.
		row(list, 0, R.id.id_front).performClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("删除", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
		runFor(0);
		assertEquals(1, stored());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("T1", ((TextView) row(list, 0, R.id.text1)).getText().toString());
		assertNull(row(list, 0, R.id.image1)); // a text row, not the deleted row's image layout

		// A type 1 message's play button opens WebViewActivity on its url.
		row(list, 0, R.id.play).performClick();
		WebViewActivity web = next(messages, WebViewActivity.class);
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void theButtonOffersTheDownloadForType2TellsOfAnOldVersionFor3And4AndHidesOtherwise() throws Exception {
		push(1, 2, APK, "");
		push(2, 3, "", "");
		push(3, 4, "", "");
		push(4, 5, "", "");
		MessageActivity messages = start(MessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.id_swipelistview);
		// Newest first, so rows 0 to 3 hold types 5, 4, 3 and 2: type 5 hides the button, types 4
		// and 3 show the old-version toast without a dialog, and type 2 opens the update dialog.
		assertEquals(View.GONE, row(list, 0, R.id.play).getVisibility());
		row(list, 1, R.id.play).performClick();
		row(list, 2, R.id.play).performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(messages.getString(R.string.tip_oldversion_str), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		row(list, 3, R.id.play).performClick();
		UpdataDialog dialog = (UpdataDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.updata_ok).performClick();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
		// Confirming the dialog enqueues a download of the message's url and stores its id under
		// downloadId.
		assertEquals(APK, shadowOf(shadowOf(downloads).getRequest(Sharedpreference.getinitstance(app).getlong("downloadId"))).getUri().toString());
	}
}
