/*
 * Robolectric tests that drive the main, home, settings, nickname, face-grid and image-viewer
 * screens through their views. Each test checks which screen a tap starts, and what the pagers,
 * dots, dialogs, logs, toasts and preferences show afterwards. Tests set the ad switch and the
 * per-day counters through prefs before starting a screen, because the screens read those values
 * as they start. The helpers chain together: faces() serves a face list, grid() opens the face
 * grid on that list and waits for its cells, and viewer() taps the first cell to open the image
 * viewer. So faces() must run before grid() or viewer() whenever a test needs its own list.
 */
package com.obtavan.jyx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.*;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.baidu.mobads.AdView;
import com.core.app.adapter.ImageGridAdapter;
import com.core.app.bean.*;
import com.jyx.baseactivity.WebViewActivity;
import com.jyx.uitl.*;
import com.jyx.view.UpdataDialog;
import com.obtavan.jyx.ui.*;
import com.obtavan.jyx.uitl.FileCache;
import com.obtavan.jyx.www.R;
import com.qq.e.ads.banner.BannerView;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import javax.imageio.ImageIO;
import java.util.*;
import java.util.stream.Collectors;

public class OtherScreensTest extends AppTest {
	/**
	 * Prefix of every big-image address; faces() builds served entries from it and assertions
	 * compare item paths against BIG plus a number.
	 */
	private static final String BIG = "http://image-store.example/wx/big_";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Preferences handle for the application; tests write "baidussp_load" and the per-day click
	 * counter through it before a screen starts.
	 */
	private final Sharedpreference prefs = Sharedpreference.getinitstance(app);

	@Test
	public void mainTilesAndBannerPagesOpenTheirScreens() throws Exception {
		// Returns only once the banner adapter holds 4 pages, so the page checks below see loaded
		// data.
		MainActivity main = main(4);
		ViewPager pager = pager(main);
		assertEquals("更多好玩的应用", ((TextView) pager.getChildAt(0).findViewById(R.id.textView1)).getText());
		// Waits until the navigation image has reached FinalBitmap's memory cache, which shows
		// that the banner images were fetched.
		waitFor(() -> FinalBitmap.create(main).getBitmapFromMemoryCache("http://navigation.example/nav/web.png") != null);
		assertEquals("SplashAd adPlaceId=YOUR_BAIDU_SPLASH_AD_ID: no ad", ShadowLog.getLogsForTag("AdStandIn").get(0).msg);
		pager.setCurrentItem(0, false); // the banner may have turned
		// A touch down and up at the same spot reach the pager, whose current page treats them as
		// a click.
		tap(pager);
		WebViewActivity web = next(main, WebViewActivity.class);
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://webapp.example/app.html", shadowOf(view).getLastLoadedUrl());
		// Page 1 does not open a web page; its tap shows the download prompt dialog instead.
		pager.setCurrentItem(1, false);
		tap(pager);
		assertEquals("下载提示", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.updata_message)).getText());
		// Each main tile must start its own screen; opens() consumes each started intent, so every
		// check sees only the latest one.
		opens(main, R.id.image1, MadeObtavanActivity.class);
		opens(main, R.id.image2, ChatActivity.class);
		opens(main, R.id.image3, SbChatActivity.class);
		opens(main, R.id.image4, ObtavanBBsImageActivity.class);
	}

	@Test
	public void theBannerTurnsEvery5sWithItsDotWhileShown() throws Exception {
		// Start time taken before setup, so the second banner turn can be bounded from below.
		long shown = System.currentTimeMillis();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager pager = pager(c.get());
		// The banner turns by itself, with no tap; the first turn reaches page 1.
		waitFor(() -> pager.getCurrentItem() == 1);
		ViewGroup dots = (ViewGroup) c.get().findViewById(R.id.xpview);
		// The dot of the current page is drawn from point_select and every other dot from
		// point_normal.
		assertEquals(R.drawable.point_select, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.point_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		waitFor(() -> pager.getCurrentItem() == 2);
		// Worked numbers: turns at about 1 s and 6 s mean that more than 5.9 s have passed when
		// page 2 shows.
		assertTrue(System.currentTimeMillis() - shown > 5900); // after 1 s, then every 5 s
		// Pausing and stopping must halt the timer: 5.5 s is longer than one 5 s period, yet the
		// page stays at 2.
		c.pause().stop();
		runFor(5500);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void theBannerIsCachedAfterALoadFetchedOnEachStartAndKeptOnAFailure() throws Exception {
		// With the server down, the first fetch fails and logs a ConnectException under the "aa"
		// tag.
		server.stop();
		start(MainActivity.class);
		waitFor(() -> ShadowLog.getLogsForTag("aa").stream().anyMatch(l -> l.msg.contains("ConnectException")));
		server = startServer("stubs/standin/data.json");
		// A normal start after the failure loads and caches the 4 pages.
		main(4);
		serve("{\"navigation\":{\"21\":[{\"type\":1,\"text\":\"\",\"name\":\"新\",\"img\":\"\"}]}}");
		main(2); // fetched again over the cached pages
		server.stop();
		// Offline again, the screen shows the pages kept from the last successful load and not the
		// first 4.
		MainActivity offline = start(MainActivity.class);
		runFor(300);
		assertEquals(2, pager(offline).getAdapter().getCount());
	}

	@Test
	public void mainAsksForAnUpdateOverHttpsOnTheDaysFirstStartOnly() throws Exception {
		// On the day's first start the update dialog appears and today's date is stored under the
		// class name plus "_data".
		main(4);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
		assertEquals(XUtil.GetNowdata(), prefs.getstring(MainActivity.class.getName() + "_data"));
		// A second start on the same day must send no new update request; the log holds exactly
		// one UpdataApp request, over https.
		start(MainActivity.class);
		assertEquals(Arrays.asList("https://app-update.example/Mothed/Interface/UpdataApp.php?version=1.0&pakage=com.obtavan.jyx.www<<<<<up"),
				ShadowLog.getLogsForTag("aa").stream().map(l -> l.msg).filter(m -> m.contains("UpdataApp")).collect(Collectors.toList()));
	}

	@Test
	public void adsShowWhenBaidusspLoadIs1TheBaiduBannerUnder3ClicksToday() throws Exception {
		// With "baidussp_load" unset, neither screen adds anything to its ad container.
		assertEquals(0, ads(start(MainActivity.class)).getChildCount());
		assertEquals(0, ads(start(HomeActivity.class)).getChildCount());
		prefs.setint("baidussp_load", 1);
		// The per-day click counter is keyed by today's date; 2 is below 3, so both screens show
		// an AdView.
		prefs.setint(XUtil.GetNowdata(), 2);
		assertTrue(ads(start(MainActivity.class)).getChildAt(0) instanceof AdView);
		assertTrue(ads(start(HomeActivity.class)).getChildAt(0) instanceof AdView);
		// At 3 clicks, the main screen switches to a BannerView and the home screen shows no ad.
		prefs.setint(XUtil.GetNowdata(), 3);
		assertTrue(ads(start(MainActivity.class)).getChildAt(0) instanceof BannerView);
		assertEquals(0, ads(start(HomeActivity.class)).getChildCount());
		// The first 11 characters of each non-splash ad log give the order of ads: every start
		// logs its banner, if any, and then an interstitial.
		assertEquals("AdView setL,Interstitia,AdView setL,Interstitia,AdView setL,BannerView ,Interstitia,AdView setL,Interstitia",
				ShadowLog.getLogsForTag("AdStandIn").stream().filter(l -> !l.msg.startsWith("Splash")).map(l -> l.msg.substring(0, 11)).collect(Collectors.joining(",")));
	}

	@Test
	public void homeTilesOpenTheirScreensAndSignInIsOfferedWhileItApplies() throws Exception {
		// The sign-in entry stays hidden while the ad switch is off.
		assertEquals(View.GONE, start(HomeActivity.class).findViewById(R.id.sign_id).getVisibility());
		prefs.setint("baidussp_load", 1);
		// The controller is kept so that the screen can later be paused and resumed.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		opens(home, R.id.l1, MadeObtavanActivity.class);
		opens(home, R.id.l2, MessageActivity.class);
		opens(home, R.id.l3, AboutUsActivity.class);
		opens(home, R.id.l5, ChatActivity.class);
		opens(home, R.id.l6, ObtavanBBsImageActivity.class);
		opens(home, R.id.next, SbChatActivity.class);
		View sign = home.findViewById(R.id.sign_id);
		assertEquals(View.VISIBLE, sign.getVisibility());
		sign.performClick();
		// Signing in once on SigninActivity and then resuming home hides the entry again.
		next(home, SigninActivity.class).findViewById(R.id.sign).performClick();
		c.pause().resume();
		assertEquals(View.GONE, sign.getVisibility());
	}

	@Test
	public void actionBarScreensStartBelowTheBarTheOthersUnderATranslucentStatusBar() throws Exception {
		// One face plus the ad cell gives the 2-cell grid that viewer(2) expects.
		faces("a.png");
		// Screens with an action bar must lay out their content starting exactly at the bar's
		// bottom edge.
		for (Activity screen : new Activity[] { start(SettingActivity.class), viewer(2) }) {
			int[] bar = new int[2], content = new int[2];
			View actionBar = screen.findViewById(R.id.action_bar);
			actionBar.getLocationInWindow(bar);
			screen.findViewById(android.R.id.content).getLocationInWindow(content);
			assertEquals(bar[1] + actionBar.getHeight(), content[1]);
		}
		// ChatActivity instead sets the translucent status-bar window flag.
		int flags = start(ChatActivity.class).getWindow().getAttributes().flags;
		assertEquals(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Test
	public void theNicknameEnteredIsShownAndAboutOpens() throws Exception {
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		// With no nickname stored, the settings screen shows "(未设置)".
		assertEquals("(未设置)", nickname(c.get()));
		opens(c.get(), R.id.rl_about, AboutUsActivity.class);
		c.get().findViewById(R.id.rl_setting_nickname).performClick();
		// The intent sent for a result is kept, so a new nickname screen can be built on it and
		// its result returned to settings.
		Intent asked = shadowOf(c.get()).peekNextStartedActivityForResult().intent;
		UsernickNameActivity nick = next(c.get(), UsernickNameActivity.class);
		// Back finishes the nickname screen with RESULT_CANCELED and leaves the nickname
		// unchanged.
		nick.findViewById(R.id.back).performClick();
		assertTrue(nick.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nick).getResultCode());
		// The first instance has finished, so a fresh one is built from the same intent to enter a
		// name.
		nick = Robolectric.buildActivity(UsernickNameActivity.class, asked).setup().get();
		((EditText) nick.findViewById(R.id.et)).setText("小明");
		nick.findViewById(R.id.next).performClick();
		assertTrue(nick.isFinishing());
		// The result is handed back to settings by hand; runFor(0) then runs any posted work
		// before the label is read.
		shadowOf(c.get()).receiveResult(asked, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		runFor(0);
		assertEquals("(小明)", nickname(c.get()));
	}

	@Test
	public void theFaceGridHasAnAdFooterAndCellAndOpensTheViewerOnAllBigImages() throws Exception {
		// The served list holds 6 faces; the ad cell at index 4 makes 7 cells, and the footer is
		// child 7.
		WeChatFaceInfoactivity grid = grid(true, 7);
		assertEquals("微信表情", grid.getSupportActionBar().getTitle());
		RecyclerView list = grid.findViewById(R.id.rv_container);
		assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
		// Cell 4 is the ad cell, with its ad container shown.
		assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.image_grid_ad_container).getVisibility());
		// Child 7 is the ad footer that follows the 7 cells.
		assertNotNull(list.getChildAt(7).findViewById(R.id.container));
		list.getChildAt(5).performClick();
		Intent intent = shadowOf(grid).peekNextStartedActivity();
		// The viewer gets the tapped position and every item, the ad cell included.
		assertEquals(5, intent.getIntExtra("from_uid", 0));
		List<ImageItem> items = (List<ImageItem>) intent.getSerializableExtra("from_name");
		assertEquals(7, items.size());
		// The ad cell's item carries no path, so the viewer can tell it apart from the images.
		assertNull(items.get(4).path);
		assertEquals(BIG + "6.png", items.get(6).path);
		// The viewer opens on the tapped position 5.
		assertEquals(5, pager(next(grid, ScaleImageActivity.class)).getCurrentItem());
	}

	@Test
	public void theAdCellGoesAtMin4AndNOnlyWhenSetAndNotIntoAnEmptyList() throws Exception {
		faces("a.png", "b.png");
		// With 2 faces the ad cell goes at index min(4, 2) = 2, the end of a 3-cell list.
		assertTrue(cells(grid(true, 3)).get(2).isAdview);
		// With the ad flag off, only the 2 faces are listed.
		assertEquals(2, cells(grid(false, 2)).size());
		faces();
		// An empty list gets no ad cell; grid(true, 0) waits only for the footer.
		assertEquals(0, cells(grid(true, 0)).size());
	}

	@Test
	public void theViewerPagesLoadWithPlaceholderOrErrorAnAdPageATapTogglesTheBarBackCloses() throws Exception {
		faces(BIG + "7.png", "http://image-store.example/none"); // an address no earlier test had Glide cache
		// 2 faces plus the ad cell at index 2 give 3 pages.
		ScaleImageActivity viewer = viewer(3);
		ViewPager pager = pager(viewer);
		assertEquals(3, pager.getAdapter().getCount());
		ImageView photo = (ImageView) pager.getChildAt(0);
		// A successful load ends in a TransitionDrawable; its first layer is checked by resource
		// id.
		waitFor(() -> photo.getDrawable() instanceof TransitionDrawable);
		assertEquals(2131558441, shadowOf(((TransitionDrawable) photo.getDrawable()).getDrawable(0)).getCreatedFromResId());
		ImageView failed = (ImageView) pager.getChildAt(1);
		// The unreachable address ends with the drawable that has the second resource id.
		waitFor(() -> shadowOf(failed.getDrawable()).getCreatedFromResId() == 2131558447);
		View bar = viewer.findViewById(R.id.bottomBar);
		// Each tap on a photo toggles the bottom bar between gone and visible.
		photo.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		photo.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		pager.setCurrentItem(1);
		viewer.findViewById(R.id.iv_share).performClick(); // its download fails
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// Sharing from the page that cannot load shows the parse_getdata_err toast.
		assertEquals(viewer.getString(R.string.parse_getdata_err), ShadowToast.getTextOfLatestToast());
		pager.setCurrentItem(2);
		// Page 2 is the ad page, which holds an ad container.
		assertNotNull(pager.findViewById(R.id.container));
		pager.setCurrentItem(0);
		viewer.findViewById(R.id.iv_back).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void saveAndTheSharesDownloadTheImageIntoTheCacheFolder() throws Exception {
		faces(BIG + "1.png");
		ScaleImageActivity viewer = viewer(2);
		// Save and every share download to the same place: external cache dir, ".koimage/file/",
		// the name formatted by FileCache, then ".png".
		File file = new File(viewer.getExternalCacheDir(), ".koimage/file/" + FileCache.formatFileName(BIG + "1.png") + ".png");
		viewer.findViewById(R.id.iv_share).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The downloaded file decodes as an image 120 pixels wide.
		assertEquals(120, ImageIO.read(file).getWidth());
		// Saving also inserts a media row whose display name is the file name.
		assertEquals(file.getName(), shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().get("_display_name"));
		// The file is deleted so that each share below has to download it again.
		file.delete();
		shares(viewer, R.id.iv_weichin, file, "ShareImgUI");
		shares(viewer, R.id.iv_friends, file, "ShareToTimeLineUI");
		viewer.findViewById(R.id.iv_qq).performClick();
		waitFor(() -> !ShadowLog.getLogsForTag("ShareStandIn").isEmpty());
		// The QQ share is checked through its log line, which must name the local file path.
		assertTrue(ShadowLog.getLogsForTag("ShareStandIn").get(0).msg.contains("imageLocalUrl=" + file.getPath()));
	}

	/**
	 * Taps a share button, waits for the started intent, and checks the target class and the
	 * EXTRA_STREAM FileProvider uri for the file. It then checks the download and deletes the
	 * file, so the next share starts from nothing.
	 */
	private void shares(Activity viewer, int button, File file, String to) throws Exception {
		viewer.findViewById(button).performClick();
		// The download runs before the share starts, so the intent is awaited instead of read at
		// once.
		waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools." + to, intent.getComponent().getClassName());
		assertEquals(FileProvider.getUriForFile(app, "com.obtavan.jyx.www.fileprovider", file), intent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(120, ImageIO.read(file).getWidth());
		file.delete();
	}

	/**
	 * Starts a main screen and waits until its banner adapter holds the given number of pages.
	 */
	private MainActivity main(int pages) throws Exception {
		MainActivity main = start(MainActivity.class);
		waitFor(() -> pager(main).getAdapter().getCount() == pages);
		return main;
	}

	private static ViewPager pager(Activity a) {
		// The main screen's banner pager uses guidePages; the viewer uses viewPager.
		return (ViewPager) a.findViewById(a instanceof MainActivity ? R.id.guidePages : R.id.viewPager);
	}

	private static ViewGroup ads(Activity a) {
		return (ViewGroup) a.findViewById(R.id.f_idview);
	}

	private static String nickname(Activity setting) {
		return ((TextView) setting.findViewById(R.id.tv_nickname_account)).getText().toString();
	}

	private static void tap(View v) {
		// Down and up carry the same timestamps, so the pager sees a tap and not a drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static void opens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so later calls see only newer
		// starts.
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	private void faces(String... big) throws Exception {
		// Serves the face list keyed by its path; every entry has the shared thumbnail and one
		// given big image. With no arguments the list is empty.
		serve("{\"faces\":{\"/wechat/faces.json\":["
				+ Arrays.stream(big).map(b -> "{\"image\":\"" + BIG + "s.png\",\"bigimage\":\"" + b + "\"}").collect(Collectors.joining(","))
				+ "]}}");
	}

	/** The face grid of the stand-in's list, once its n cells and the ad footer are shown. */
	private WeChatFaceInfoactivity grid(boolean adCell, int n) throws Exception {
		// Committed before the activity is built, so the ad-cell setting is stored when the grid
		// starts.
		app.getSharedPreferences("jyx_prefs", Context.MODE_PRIVATE).edit().putBoolean("AddView_TAG", adCell).commit();
		ImageBean type = new ImageBean();
		type.imgType = "微信表情";
		type.imgTypeUrl = "http://app-server.example/wechat/faces.json";
		WeChatFaceInfoactivity grid = Robolectric.buildActivity(WeChatFaceInfoactivity.class,
				new Intent(app, WeChatFaceInfoactivity.class).putExtra("intentkey_value", type)).setup().get();
		RecyclerView list = grid.findViewById(R.id.rv_container);
		// n counts the cells, the ad cell included; the extra child is the ad footer.
		waitFor(() -> list.getChildCount() == n + 1);
		return grid;
	}

	private static List<ImageBean> cells(Activity grid) {
		return ((ImageGridAdapter) ((RecyclerView) grid.findViewById(R.id.rv_container)).getAdapter()).r();
	}

	/** The viewer opened on the first cell of a grid of n cells. */
	private ScaleImageActivity viewer(int n) throws Exception {
		// The ad flag is always on here, so n must count the ad cell as well.
		WeChatFaceInfoactivity grid = grid(true, n);
		((RecyclerView) grid.findViewById(R.id.rv_container)).getChildAt(0).performClick();
		return next(grid, ScaleImageActivity.class);
	}
}
