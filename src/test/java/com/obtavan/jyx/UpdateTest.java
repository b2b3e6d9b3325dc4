package com.obtavan.jyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;
import com.jyx.view.UpdataDialog;
import com.obtavan.jyx.ui.AboutUsActivity;
import com.obtavan.jyx.ui.AppActivity;
import com.obtavan.jyx.ui.MadeObtavanActivity;
import com.obtavan.jyx.ui.MainActivity;
import com.obtavan.jyx.ui.WelComeActivity;
import com.obtavan.jyx.www.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

public class UpdateTest extends AppTest {
	private static final String APP_PAGE = "http://webapp.example/app.html";
	private static final String LINK = "http://webapp.example/b.html";
	private static final String DATE_KEY = MainActivity.class.getName() + "version_data";
	private final Application app = RuntimeEnvironment.getApplication();
	private final Sharedpreference prefs = Sharedpreference.getinitstance(app);

	private static boolean updateDialog() {
		return ShadowDialog.getLatestDialog() instanceof UpdataDialog;
	}

	/** The editor logs each check's address before it asks. */
	private static long checks() {
		return ShadowLog.getLogsForTag("aa").stream().filter(l -> l.msg.contains("UpdataApp.php")).count();
	}

	private void serveVersion(String version, String type) throws Exception {
		serve("{\"updates\":{\"com.obtavan.jyx.www\":{\"version\":\"" + version + "\",\"type\":\"" + type
				+ "\",\"apk\":\"a\",\"notes\":\"n\"}}}");
	}

	private void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The text of the page under the title bar. */
	private static String page(Activity screen) {
		ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.father_view)).getChildAt(0);
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	private static void swipeRight(View layout, int dx) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10 + dx, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10 + dx, 300, 0));
	}

	@Test
	public void theEditorOffersTheNewerVersionWhoseDownloadIsInstalled() throws Exception {
		WelComeActivity welcome = install();
		welcome.findViewById(R.id.button).performClick();
		MadeObtavanActivity editor = next(welcome, MadeObtavanActivity.class);
		waitFor(UpdateTest::updateDialog);
		assertTrue(server.requests().contains("/Mothed/Interface/UpdataApp.php?version=1.0&pakage=com.obtavan.jyx.www"));
		assertEquals(XUtil.GetNowdata(), prefs.getstring(DATE_KEY));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.updata_message)).getText().toString().startsWith("1.新增斗图表情包\n2."));
		assertEquals(editor.getWindowManager().getDefaultDisplay().getWidth(), dialog.getWindow().getAttributes().width);

		// an earlier download, so that this one's id is not the 0 an unset "downloadId" reads
		DownloadManager downloads = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
		long other = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://update.example/other")));
		dialog.findViewById(R.id.updata_ok).performClick();
		long id = prefs.getlong("downloadId");
		assertTrue(id != other);
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		assertEquals("http://update.example/apk/newobject.apk", shadowOf(request).getUri().toString());
		File apk = new File(shadowOf(request).getDestination().getPath());
		assertTrue(apk.getPath().endsWith("/APK/newobject.apk"));
		Files.write(apk.toPath(), new byte[] { 1 }); // as the finished download leaves it

		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, other));
		runFor(0);
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		runFor(0);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("file://" + apk.getPath(), installer.getDataString());
	}

	@Test
	public void theCheckAsksOnceADayAndOffersOnlyANewerVersionThatMayNotBePutOff() throws Exception {
		serveVersion("1.0", "0");
		start(MadeObtavanActivity.class);
		waitFor(() -> ShadowLog.getLogsForTag("aa").stream().anyMatch(l -> l.msg.startsWith("{\"J_return\":false")));
		assertFalse(updateDialog());
		start(MadeObtavanActivity.class); // the same day
		assertEquals(1, checks());

		serveVersion("2.0", "1");
		prefs.setstring(DATE_KEY, "2000-01-01");
		start(MadeObtavanActivity.class);
		waitFor(UpdateTest::updateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.updata_cancel).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertEquals(2, checks());
	}

	@Test
	public void aboutShowsItsTextUnderATitleBarWithBackAndNoNetOffline() throws Exception {
		MadeObtavanActivity editor = start(MadeObtavanActivity.class);
		editor.findViewById(R.id.back).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.team_member_layout).performClick();
		AboutUsActivity about = next(editor, AboutUsActivity.class);
		assertEquals(about.getString(R.string.about_soft_txt), page(about));
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());

		offline();
		assertEquals(about.getString(R.string.lbl_no_net), page(start(AboutUsActivity.class)));
	}

	@Test
	public void theWebAppLoadsClosesItsProgressOffersApkLinksAndClosesOnBack() throws Exception {
		AppActivity web = start(AppActivity.class);
		WebView view = (WebView) web.findViewById(R.id.webView1);
		assertEquals(APP_PAGE, shadowOf(view).getLastLoadedUrl());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadowOf(view).getWebViewClient().onPageFinished(view, APP_PAGE);
		runFor(0);
		assertFalse(progress.isShowing());

		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://update.example/a.apk");
		assertTrue(updateDialog());
		assertEquals(APP_PAGE, shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, LINK);
		assertEquals(LINK, shadowOf(view).getLastLoadedUrl());
		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void theWebAppLoadsTheGivenAddressClosesOnALongSwipeOnlyAndShowsNoNetOffline() throws Exception {
		AppActivity web = Robolectric.buildActivity(AppActivity.class,
				new Intent(app, AppActivity.class).putExtra("intentkey_value", LINK)).setup().get();
		assertEquals(LINK, shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
		View layout = web.findViewById(R.id.sildingFinishLayout);
		swipeRight(layout, layout.getWidth() / 4);
		assertFalse(web.isFinishing());
		swipeRight(layout, layout.getWidth() / 2);
		assertTrue(web.isFinishing());

		offline();
		web = start(AppActivity.class);
		assertEquals(web.getString(R.string.lbl_no_net), page(web));
	}
}
