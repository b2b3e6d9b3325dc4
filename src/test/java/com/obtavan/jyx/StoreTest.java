/*
 * Robolectric tests of the set store: a list of served sets, opened from the editor, that marks
 * the sets already stored. The tests cover downloads, points, paging, the cache and the offline
 * case. serve(n, ads) builds the JSON reply; editor() goes through the first run; list() opens the
 * store from an editor entry and waits for rows. back() hands the list's result to the editor by
 * hand, which lets a test check how the editor rebuilds its menu and pages. rows(), row() and
 * footer() account for the footer the list view adds after the last set.
 */
package com.obtavan.jyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jyx.uitl.Sharedpreference;
import com.obtavan.jyx.db.ContentProviderConstant.UserContentProvider_1;
import com.obtavan.jyx.fragment.MadeObtavanFragment;
import com.obtavan.jyx.fragment.MosaicValueFragment;
import com.obtavan.jyx.ui.GridViewActivity;
import com.obtavan.jyx.ui.MadeObtavanActivity;
import com.obtavan.jyx.ui.ObtavanListActivity;
import com.obtavan.jyx.ui.ShowInActivity;
import com.obtavan.jyx.ui.SigninActivity;
import com.obtavan.jyx.ui.WelComeActivity;
import com.obtavan.jyx.view.HorizontalListView;
import com.obtavan.jyx.www.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppTest {
	/**
	 * Query tail of a store page request of 50 sets; a page number follows it.
	 */
	private static final String PAGE = "www&size=50&page=";

	@Test
	public void theStoreListsTheServedSetsAndMarksTheStoredOnes() throws Exception {
		ObtavanListActivity list = list(editor());
		// The default data gives 3 stored sets and 1 new one; row 3 shows its name and its image
		// count.
		assertEquals(4, rows(list));
		assertEquals("小黄鸡9张", text(row(list, 3), R.id.text1) + text(row(list, 3), R.id.text3));
		// Only the new fourth set offers "下载".
		assertEquals("已下载已下载已下载下载", down(list, 0) + down(list, 1) + down(list, 2) + down(list, 3));
		// With the ad switch off, no price is shown.
		assertEquals(View.GONE, row(list, 3).findViewById(R.id.text2).getVisibility());
		assertEquals(1, asked(PAGE + "0"));
		View row = row(list, 3);
		waitFor(() -> ((android.widget.ImageView) row.findViewById(R.id.image0)).getDrawable() != null);
	}

	@Test
	public void aDownloadStoresTheSetAndBackHandsTheEditorItsNewMenuAndPages() throws Exception {
		MadeObtavanActivity editor = editor();
		HorizontalListView menu = (HorizontalListView) editor.findViewById(R.id.horizon_listview);
		FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) ((ViewPager) editor.findViewById(R.id.vPager)).getAdapter();
		Fragment first = pages.getItem(0);
		back(editor, list(editor), 0);
		// Back with result 0 leaves the editor's pages alone; the same fragment comes back.
		assertSame(first, pages.getItem(0));
		assertEquals(3, menu.getAdapter().getCount());

		ObtavanListActivity list = list(editor);
		row(list, 3).findViewById(R.id.down).performClick();
		// The label changes at once to "下载中…" and then to "已下载" when the download ends.
		assertEquals("下载中…", down(list, 3));
		waitFor(() -> down(list, 3).equals("已下载"));
		// The download adds a fourth set and its 9 image rows.
		assertEquals(4, editor.getContentResolver().query(UserContentProvider_1.CONTENT_URI_2, null, null, null, null).getCount());
		assertEquals(9, editor.getContentResolver().query(UserContentProvider_1.CONTENT_URI_1, null, "Name = ?", new String[] { "小黄鸡" }, null).getCount());
		// Result 1 makes the editor rebuild: a fourth menu entry, and pages 3 and 4 of the
		// expected fragment types.
		back(editor, list, 1);
		assertEquals(4, menu.getAdapter().getCount());
		assertTrue(pages.getItem(3) instanceof MadeObtavanFragment);
		assertTrue(pages.getItem(4) instanceof MosaicValueFragment);
	}

	@Test
	public void anEditorStartedWithNoSetsGetsTheMenuAndPageOfASetDownloaded() throws Exception {
		MadeObtavanActivity editor = start(MadeObtavanActivity.class);
		ObtavanListActivity list = list(editor);
		row(list, 0).findViewById(R.id.down).performClick();
		waitFor(() -> down(list, 0).equals("已下载"));
		back(editor, list, 1);
		// Starting with no sets, one download yields one menu entry and two pages.
		assertEquals(1, ((HorizontalListView) editor.findViewById(R.id.horizon_listview)).getAdapter().getCount());
		assertEquals(2, ((ViewPager) editor.findViewById(R.id.vPager)).getAdapter().getCount());
	}

	@Test
	public void withTheAdSwitchOnSetsArePricedAndADownloadNeedsAHundredPoints() throws Exception {
		serve(5, true);
		MadeObtavanActivity editor = editor();
		// Waits until the served switch has been stored as on.
		waitFor(() -> prefs().getint("baidussp_load") == 1);
		prefs().setint(SigninActivity.SCOREKEY, 150);
		ObtavanListActivity list = list(editor);
		String prices = "";
		for (int i = 0; i < 5; i++) {
			// The sets end at 50, 51, 101, 151 and 201 in turn, and each end gives a different
			// price.
			prices += text(row(list, i), R.id.text2).replace("所需积分：", " ");
		}
		assertEquals(" 80 100 150 200 300", prices);
		row(list, 3).findViewById(R.id.down).performClick();
		waitFor(() -> down(list, 3).equals("已下载"));
		// The download takes the score from 150 to 50.
		assertEquals(50, prefs().getint(SigninActivity.SCOREKEY));
		ObtavanListActivity again = list(editor);
		row(again, 4).findViewById(R.id.down).performClick();
		// With only 50 points left, the next download is refused with a toast, and the label stays
		// "下载".
		assertEquals("积分不足，请先签到获取积分", ShadowToast.getTextOfLatestToast());
		assertEquals("下载", down(again, 4));
		// The refusal also opens ShowInActivity, which shows the remaining score of 50.
		assertEquals("50", text(next(again, ShowInActivity.class).findViewById(R.id.fview), R.id.score));
	}

	@Test
	public void aSignInADayAddsPointsThatTheStoreCanSpendAndThenHides() throws Exception {
		serve(5, true);
		MadeObtavanActivity editor = editor();
		waitFor(() -> prefs().getint("baidussp_load") == 1);
		prefs().setint(SigninActivity.SCOREKEY, 60);
		// An earlier stored sign-in date makes today's sign-in available.
		prefs().setstring("datakey", "2000-01-01");
		View entry = more(editor, R.id.j_member_layout);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		SigninActivity signin = next(editor, SigninActivity.class);
		signin.findViewById(R.id.sign).performClick();
		// A second tap on the same day adds nothing: 60 plus one sign-in gives 110.
		signin.findViewById(R.id.sign).performClick();
		assertEquals("110", text(signin.findViewById(R.id.father_view), R.id.score));
		// After signing in, the popup hides the sign-in entry.
		assertEquals(View.GONE, more(editor, R.id.j_member_layout).getVisibility());

		// The store opened from the task entry lets the 110 points pay for set 3.
		ObtavanListActivity list = list(editor, more(editor, R.id.add_task_layout));
		row(list, 3).findViewById(R.id.down).performClick();
		waitFor(() -> down(list, 3).equals("已下载"));
	}

	@Test
	public void tappingASetOpensAGridOfItsImages() throws Exception {
		ObtavanListActivity list = list(editor());
		// Tapping a set's body opens a grid titled with its name, with one cell per image.
		row(list, 3).findViewById(R.id.l1).performClick();
		GridViewActivity grid = next(list, GridViewActivity.class);
		assertEquals("小黄鸡", grid.getSupportActionBar().getTitle());
		assertEquals(9, ((GridView) grid.findViewById(R.id.gview)).getAdapter().getCount());
		// Each image is requested only once.
		waitFor(() -> asked("/xhj/xhj_9.png") == 1 && asked("/xhj/xhj_2.png") == 1);
	}

	@Test
	public void theAdSwitchIsAskedOnEachStartUntilTheServerTurnsItOn() throws Exception {
		install();
		start(WelComeActivity.class);
		// Each start asks for the ad switch while it is off: install and one more start make 2
		// requests.
		waitFor(() -> asked("YX_Adview.php?store=fight_360_exam_2016_315") == 2);
		serve(0, true);
		start(WelComeActivity.class);
		waitFor(() -> prefs().getint("baidussp_load") == 1);
		start(WelComeActivity.class);
		runFor(500);
		// Once the switch is stored as on, later starts stop asking.
		assertEquals(1, asked("YX_Adview"));
	}

	@Test
	public void bottomLoadsAskTheNextPagesAndStoredNamesAreMarkedOnEach() throws Exception {
		MadeObtavanActivity editor = editor();
		serve(120, false);
		ObtavanListActivity list = list(editor);
		// 120 sets are served, and the first page shows 50 of them.
		assertEquals(50, rows(list));
		row(list, 0).findViewById(R.id.down).performClick();
		waitFor(() -> down(list, 0).equals("已下载"));
		// The footer loads page 1, taking the list to 100 rows.
		bottom(list, 100);
		assertEquals(1, asked(PAGE + "1"));
		// Set 60 has the name of a stored set, so it is marked on the loaded page as well; set 61
		// is not.
		assertEquals("已下载已下载下载", down(list, 0) + down(list, 60) + down(list, 61));
		bottom(list, 120);
		// Past the last 120 rows, a further click asks page 3, which adds nothing, and the footer
		// hides.
		footer(list).performClick();
		waitFor(() -> asked(PAGE + "3") == 1);
		waitFor(() -> footer(list).getVisibility() == View.GONE);
	}

	@Test
	public void theFirstPageIsReadFromCacheForFiveMinutesAndOfflineWithoutItNoNetShows() throws Exception {
		MadeObtavanActivity editor = editor();
		serve(60, false);
		ConnectivityManager cm = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the store shows no list view at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		editor.findViewById(R.id.b1).performClick();
		ObtavanListActivity offline = next(editor, ObtavanListActivity.class);
		assertNull(offline.findViewById(R.id.list));
		back(editor, offline, 0);
		shadowOf(cm).setActiveNetworkInfo(net);

		// The first online opening fetches page 0 and caches it.
		back(editor, list(editor), 0);
		ObtavanListActivity list = list(editor);
		assertEquals(50, rows(list));
		bottom(list, 60);
		// The next opening, within 5 minutes, reads page 0 from the cache, so each page has been
		// requested once.
		assertEquals("1 1", asked(PAGE + "0") + " " + asked(PAGE + "1"));
		back(editor, list, 0);
		// The cache time is moved back 6 minutes, past the 5-minute limit, so page 0 is fetched
		// again.
		prefs().setlong(ObtavanListActivity.class.getName() + "_Http", System.currentTimeMillis() - 6 * 60000);
		list(editor);
		assertEquals(2, asked(PAGE + "0"));
	}

	/** n sets s0.. ending at 50, 51, 101, 151, 201 in turn (one for each price), s60 named as a stored set. */
	private void serve(int n, boolean ads) throws Exception {
		String sets = "";
		for (int i = 0; i < n; i++) {
			// Set 60 is named like a stored set, so the stored mark can be checked off the first
			// page.
			sets += (i == 0 ? "" : ",") + "{\"id\":\"" + i + "\",\"Name\":\"" + (i == 60 ? "金馆长" : "s" + i)
					+ "\",\"image_url\":\"http://image-store.example/s" + i + "_\",\"start\":\"1\",\"end\":\""
					+ (i % 5 == 0 ? 50 : i % 5 * 50 + 1) + "\",\"type\":\"1\"}";
		}
		// The ad switch is served under the store key as true or false.
		serve("{\"emojis\":{\"com.obtavan.jyx.www\":{\"sets\":[" + sets + "]}},\"adview\":{\"fight_360_exam_2016_315\":" + ads + "}}");
	}

	private MadeObtavanActivity editor() throws Exception {
		// Goes through the first run and enters the editor with the three stored sets.
		WelComeActivity welcome = install();
		welcome.findViewById(R.id.button).performClick();
		return next(welcome, MadeObtavanActivity.class);
	}

	private ObtavanListActivity list(MadeObtavanActivity editor) throws Exception {
		return list(editor, editor.findViewById(R.id.b1));
	}

	private ObtavanListActivity list(MadeObtavanActivity editor, View entry) throws Exception {
		entry.performClick();
		ObtavanListActivity list = next(editor, ObtavanListActivity.class);
		// Waits for the data and for at least one row laid out besides the footer.
		waitFor(() -> rows(list) > 0 && lv(list).getChildCount() > 1);
		return list;
	}

	/** Back from the list, its result handed to the editor as Android would. */
	private static void back(MadeObtavanActivity editor, Activity list, int result) {
		// Only the key-down event is sent; it must be enough to finish the list with the expected
		// result.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(list.isFinishing());
		assertEquals(result, shadowOf(list).getResultCode());
		// The list's own intent serves as the request, as the editor started it for a result.
		shadowOf(editor).receiveResult(list.getIntent(), result, shadowOf(list).getResultIntent());
	}

	/** That entry of the editor's "more" popup. */
	private static View more(MadeObtavanActivity editor, int id) {
		// The editor's back button opens the "more" popup; the entry is looked up in the latest
		// popup.
		editor.findViewById(R.id.back).performClick();
		return shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static void bottom(ObtavanListActivity list, int rows) throws Exception {
		// Clicks the footer and waits until the list holds the given number of rows.
		footer(list).performClick();
		waitFor(() -> rows(list) == rows);
	}

	private static View footer(ObtavanListActivity list) {
		// Position rows(list) is the footer, one past the last set; its first child takes the
		// click.
		return ((ViewGroup) lv(list).getAdapter().getView(rows(list), null, lv(list))).getChildAt(0);
	}

	private static ListView lv(ObtavanListActivity list) {
		return (ListView) list.findViewById(R.id.list);
	}

	private static int rows(ObtavanListActivity list) {
		// The list view counts the footer too, so one is taken away.
		return lv(list).getCount() - 1;
	}

	/** Row i as shown (a new one made by the adapter when it is off the screen). */
	private static View row(ObtavanListActivity list, int i) {
		ListView v = lv(list);
		// The -1 keeps the footer child from being returned as a row.
		return i < v.getChildCount() - 1 ? v.getChildAt(i) : v.getAdapter().getView(i, null, v);
	}

	private static String down(ObtavanListActivity list, int i) {
		return text(row(list, i), R.id.down);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Sharedpreference prefs() {
		return Sharedpreference.getinitstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Counts the recorded requests that contain s anywhere, so a short fragment may match several
	 * requests.
	 */
	private int asked(String s) {
		int n = 0;
		for (String r : server.requests()) {
			n += r.contains(s) ? 1 : 0;
		}
		return n;
	}
}
