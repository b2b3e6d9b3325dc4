/*
 * Robolectric tests of the first run: the welcome screen fetches the emoji sets, stores them in
 * SQLite and leads into the editor. install() and start() come from AppTest and are followed by
 * waitFor or runFor to let the background work finish. The success tests read the stored rows
 * through SqlHelper; the failure tests make the server refuse, fail or return an HTML page, then
 * check the toast, the hidden enter button and that back still finishes the screen.
 */
package com.obtavan.jyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.ui.MadeObtavanActivity;
import com.obtavan.jyx.ui.WelComeActivity;
import com.obtavan.jyx.view.HorizontalListView;
import com.obtavan.jyx.www.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheFourGuidePagesThenTheEditorListsTheStoredSets() throws Exception {
		WelComeActivity welcome = install();
		// The guide pager has four pages.
		assertEquals(4, ((ViewPager) welcome.findViewById(R.id.vPager)).getAdapter().getCount());

		// The enter button opens the editor and finishes the welcome screen, whose menu lists the
		// three stored sets.
		welcome.findViewById(R.id.button).performClick();
		MadeObtavanActivity editor = next(welcome, MadeObtavanActivity.class);
		HorizontalListView menu = (HorizontalListView) editor.findViewById(R.id.horizon_listview);
		assertEquals(3, menu.getAdapter().getCount());
		assertEquals("蘑菇头", ((Button) menu.getChildAt(0).findViewById(R.id.bt_1)).getText().toString());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void firstRunStoresTheThreeSetsAskedForAndAnImageRowForStartToEndMinusOne() throws Exception {
		install();
		SqlHelper db = SqlHelper.getinitstanc(RuntimeEnvironment.getApplication());
		List<ContentValues> sets = db.PriseCusorr2(SqlHelper.getSqlinstance(RuntimeEnvironment.getApplication())
				.rawQuery("select * from db_table_name_typesubject", null));
		assertEquals(3, sets.size());
		assertEquals("金馆长", sets.get(2).getAsString("Name"));
		assertEquals(1, (int) sets.get(2).getAsInteger("type")); // its type, not its id 2
		List<ContentValues> images = db.PriseCusorr1(SqlHelper.getSqlinstance(RuntimeEnvironment.getApplication())
				.rawQuery("select * from db_table_name_subject where id = ?", new String[] { sets.get(2).getAsString("_id") }));
		// A set with start 1 and end 6 stores the images 1 to 5, one row each.
		assertEquals(5, images.size()); // start 1, end 6
		// The last row, index 4, is image 5; end 6 itself is never stored.
		assertEquals("http://image-store.example/jgz/jgz_5.png", images.get(4).getAsString("image"));
		// The first fetch asks for 3 sets for this package.
		assertTrue(server.requests().contains("/Json/Mothed/Service/emjoe_getlistemojes.php?_package=com.obtavan.jyx.www&size=3"));
	}

	@Test
	public void aRefusingServerLeavesTheDatabaseEmptyWithTheToast() throws Exception {
		// A response with J_return false stores nothing.
		serve("{\"emojis\":{\"com.obtavan.jyx.www\":{\"J_return\":false}}}");
		final WelComeActivity welcome = start(WelComeActivity.class);
		waitFor(toast());
		assertEquals(welcome.getString(R.string.parse_getdata_err), ShadowToast.getTextOfLatestToast());
		// The enter button stays hidden and the set table stays empty, so a later start has
		// nothing to build on.
		assertEquals(View.GONE, welcome.findViewById(R.id.button).getVisibility());
		assertEquals(0, welcome.getContentResolver().query(
				com.obtavan.jyx.db.ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2, null, null, null, null).getCount());
	}

	@Test
	public void anUnreachableServerLeavesTheEnterButtonHiddenAndBackLeaves() throws Exception {
		server.stop();
		WelComeActivity welcome = start(WelComeActivity.class);
		waitFor(toast());
		// Pending work is allowed to finish before back is pressed.
		runFor(300);
		assertEquals(View.GONE, welcome.findViewById(R.id.button).getVisibility());
		back(welcome);
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void anErrorPageForTheSetsAndTheAdSwitchShowsTheParseToastAndBackLeaves() throws Exception {
		// An HTML error page in place of JSON shows parse_json_err instead of the fetch error.
		serve("{\"errorPage\":\"<html><body>502 Bad Gateway</body></html>\"}");
		WelComeActivity welcome = start(WelComeActivity.class);
		waitFor(toast());
		assertEquals(welcome.getString(R.string.parse_json_err), ShadowToast.getTextOfLatestToast());
		// The ad switch is still requested after the failed set fetch.
		waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("/YX_Adview.php")));
		runFor(300);
		back(welcome);
		assertTrue(welcome.isFinishing());
	}

	private static void back(Activity screen) {
		// Both key actions are sent, so the screen sees a complete back press.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * A condition for waitFor: true once any toast has been shown.
	 */
	private static Callable<Boolean> toast() {
		return () -> ShadowToast.getLatestToast() != null;
	}
}
