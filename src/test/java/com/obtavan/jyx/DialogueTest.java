/*
 * Drives the dialogue-image list and its comment screen the way a user reaches them, through the
 * editor's popup menu, and checks rows against what the test server answers and the requests it
 * records. open reaches the list, chat taps a row to open its comments, and reopen starts a fresh
 * comment screen from the same intent so that a post shows up on the next load. Loads and posts
 * finish asynchronously, so every step waits on a row count or an expected toast before asserting.
 * count tallies the recorded server requests that contain a given fragment.
 */
package com.obtavan.jyx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.net.*;
import android.view.*;
import android.widget.*;

import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;
import com.obtavan.jyx.ui.*;
import com.obtavan.jyx.view.dialog.ImageScaleDilog;
import com.obtavan.jyx.www.R;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.stream.Collectors;

public class DialogueTest extends AppTest {

	@Test
	public void theEditorMenuListsTheDialogueImages() throws Exception {
		ObtavanBBsImageActivity list = open(5);
		// Row 0's four texts joined by texts, with the fourth one expected to be empty.
		assertEquals("今天也是元气满满的一天|2|广东省深圳市  113.88.12.7|2016-03-10 09:12:30|",
				texts(row(list, 0), R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4));
		// The list's image loading is done once the first dialogue's image URL sits in
		// FinalBitmap's memory cache.
		waitFor(() -> FinalBitmap.create(list).getBitmapFromMemoryCache("http://dialog-image.example/dashi/1.png") != null);
		// 5 rows is fewer than the page size of 20, so no further page can exist and the footer is
		// hidden.
		assertEquals(View.GONE, footer(list).getVisibility()); // 5 < 20
		// Exactly one first-page request with size 20 went out, so nothing fetched the list twice.
		assertEquals(1, count("size=20&page=0"));
	}

	@Test
	public void aRowShowsItsImageAndCommentsWithTheRepliedOneNested() throws Exception {
		// Dialogue 0 is served with 2 comments.
		ImageChatActivity chat = chat(open(5), 0, 2);
		// Position 0 of the header adapter is the header view, which is separate from the wrapped
		// comment rows that row reads.
		View head = adapter(chat).getView(0, null, null);
		assertEquals("今天也是元气满满的一天|", texts(head, R.id.textView1));
		head.findViewById(R.id.imageView1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ImageScaleDilog && d.isShowing());
		// The zoom dialog's content view holds an ImageView, so the test waits until the image has
		// been loaded into it.
		waitFor(() -> ((ImageView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getDrawable() != null);
		View row = row(chat, 0);
		// bview's visibility is appended as a number: the outer comment, which quotes a reply,
		// shows 8 (View.GONE), while the nested reply below shows 0 (View.VISIBLE).
		assertEquals("北京市  221.5.88.14|同感，收藏了|2016-03-10 11:20:44|8|",
				texts(row, R.id.textView1, R.id.textView2, R.id.textView3) + row.findViewById(R.id.bview).getVisibility() + "|");
		View reply = nested(row);
		assertEquals("广东省广州市  183.14.30.2|哈哈哈，笑死我了|0|",
				texts(reply, R.id.textView1, R.id.textView2) + reply.findViewById(R.id.bview).getVisibility() + "|");
	}

	@Test
	public void aSentCommentIsThereOnTheNextLoad() throws Exception {
		// Dialogue 2 starts with no comments, so the posted one becomes the only row.
		ImageChatActivity chat = chat(open(5), 2, 0);
		send(chat, "新评论", R.string.recomen_content_ok_str);
		// The field is emptied only after the success toast.
		assertEquals("", field(chat).getText().toString());
		// Reopening waits for exactly 1 row, the comment just sent, now served back.
		View row = row(reopen(chat, 1), 0);
		assertEquals("新评论|", texts(row, R.id.textView2));
		assertEquals(View.VISIBLE, row.findViewById(R.id.bview).getVisibility());
		assertNull(nested(row));
	}

	@Test
	public void aReplyGoesToItsCommentThenTheTargetResets() throws Exception {
		ImageChatActivity chat = chat(open(5), 0, 2);
		// Clicking bview on row 1 makes that comment the reply target, and the hint then names its
		// author line.
		row(chat, 1).findViewById(R.id.bview).performClick();
		assertEquals(chat.getString(R.string.reback_str) + "广东省广州市  183.14.30.2", field(chat).getHint());
		send(chat, "回复", R.string.recomen_content_ok_str);
		// After a reply is sent, the hint falls back to the default, so the next send is a plain
		// comment.
		assertEquals(chat.getString(R.string.recomen_content_str), field(chat).getHint());
		send(chat, "再说", R.string.recomen_content_ok_str);
		// 2 served comments plus 2 sent gives 4 rows, newest first: row 0 is the plain one with
		// nothing nested, and row 1 is the reply, with the comment it answers nested inside it.
		ImageChatActivity again = reopen(chat, 4);
		assertNull(nested(row(again, 0)));
		assertEquals("回复|哈哈哈，笑死我了|", texts(row(again, 1), R.id.textView2) + texts(nested(row(again, 1)), R.id.textView2));
	}

	@Test
	public void anEmptyTextOfflineARefusalOrAnErrorPagePostsNothing() throws Exception {
		ImageChatActivity chat = chat(open(5), 2, 0);
		// An empty text gets the prompt toast instead of the failure toast.
		send(chat, "", R.string.recomen_content_str);
		send(chat, " ", R.string.recomen_content_false_str);
		// After the empty and the blank sends, only one addimagechat request is on record.
		assertEquals(1, count("addimagechat"));
		serve("{\"errorPage\":\"<html><body>502 Bad Gateway</body></html>\"}");
		send(chat, "y", R.string.recomen_content_false_str);
		// When the reply is an error page, the text stays in the field so it can be sent again.
		assertEquals("y", field(chat).getText().toString());
		// With no active network the un_net toast appears, and the request count does not grow.
		shadowOf(net()).setActiveNetworkInfo(null);
		send(chat, "x", R.string.un_net);
		assertEquals(1, count("addimagechat"));
	}

	@Test
	public void bottomLoadsAskTheNextPageOf20() throws Exception {
		// 40 dialogues, where the first one carries 25 comments; the replace only matches id 1,
		// because "1"} needs a quote right before the 1, which ids like 11 or 21 lack.
		String dialogues = ids(40).replace("\"1\"}", "\"1\",\"comments\":[" + ids(25) + "]}");
		serve("{\"dialogues\":[" + dialogues + "]}");
		ObtavanBBsImageActivity list = open(20);
		// The first footer click fetches the second 20 rows, making 40; the second click asks for
		// page=2 and ends with the footer showing load_suceed_str.
		footer(list).performClick();
		waitFor(() -> rows(list) == 40);
		footer(list).performClick();
		waitFor(() -> texts(footer(list), 0).equals(list.getString(R.string.load_suceed_str) + "|"));
		assertEquals(1, count("page=2"));
		// Comments are paged by 20 as well: 20 show first, the footer adds the other 5, and since
		// 5 < 20 the footer is then hidden.
		ImageChatActivity chat = chat(list, 0, 20);
		footer(chat).performClick();
		waitFor(() -> rows(chat) == 25);
		assertEquals(View.GONE, footer(chat).getVisibility());
	}

	@Test
	public void noNetOfflineThenTheCachedFirstPageFor5MinutesAndTheInterstitial() throws Exception {
		Class<ObtavanBBsImageActivity> screen = ObtavanBBsImageActivity.class;
		NetworkInfo on = net().getActiveNetworkInfo();
		shadowOf(net()).setActiveNetworkInfo(null);
		// Started offline, the screen never inflates its list.
		assertNull(start(screen).findViewById(R.id.list));
		shadowOf(net()).setActiveNetworkInfo(on);
		Sharedpreference prefs = Sharedpreference.getinitstance(RuntimeEnvironment.getApplication());
		// The baidussp_load switch is turned on so that every later start also shows an
		// interstitial.
		prefs.setint("baidussp_load", 1);
		Activity first = start(screen);
		waitFor(() -> rows(first) == 5);
		// With today's date under the screen's j_data key, the next start shows the 5 cached rows
		// immediately, and the emojedashi request count stays at 1.
		prefs.setstring(screen.getName() + "j_data", XUtil.GetNowdata());
		assertEquals(5, rows(start(screen)));
		assertEquals(1, count("emojedashi"));
		// The cache time is stored under ObtavanListActivity's class name plus _Http, even though
		// the screen here is ObtavanBBsImageActivity.
		String key = ObtavanListActivity.class.getName() + "_Http";
		// Shifting the stored time back by 361000 makes the cache stale, so the next start fetches
		// again and the count reaches 2.
		prefs.setlong(key, prefs.getlong(key) - 361000);
		start(screen);
		waitFor(() -> count("emojedashi") == 2);
		// The first online start logs InterstitialAd, and the two starts after j_data was set log
		// InterstitialAD; only the first 16 characters of each message are compared.
		assertEquals("InterstitialAd l,InterstitialAD l,InterstitialAD l", ShadowLog.getLogsForTag("AdStandIn")
				.stream().map(l -> l.msg.substring(0, 16)).collect(Collectors.joining(",")));
	}

	/**
	 * The editor's back button opens a popup whose add_layout_dashi entry starts the list; the
	 * helper then waits for the list to hold n rows.
	 */
	private ObtavanBBsImageActivity open(int n) throws Exception {
		MadeObtavanActivity editor = start(MadeObtavanActivity.class);
		editor.findViewById(R.id.back).performClick();
		shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.add_layout_dashi).performClick();
		ObtavanBBsImageActivity list = next(editor, ObtavanBBsImageActivity.class);
		waitFor(() -> rows(list) == n);
		return list;
	}

	/**
	 * Tapping l1 in row i opens that dialogue's comment screen, which is expected to load n
	 * comments.
	 */
	private ImageChatActivity chat(Activity list, int i, int n) throws Exception {
		row(list, i).findViewById(R.id.l1).performClick();
		ImageChatActivity chat = next(list, ImageChatActivity.class);
		waitFor(() -> rows(chat) == n);
		return chat;
	}

	/**
	 * Builds a new instance from the old intent, so its comments come from a new server load
	 * rather than from the open screen's adapter.
	 */
	private ImageChatActivity reopen(Activity chat, int n) throws Exception {
		ImageChatActivity again = Robolectric.buildActivity(ImageChatActivity.class, chat.getIntent()).setup().get();
		waitFor(() -> rows(again) == n);
		return again;
	}

	/**
	 * Toasts are reset first, so a toast left over from an earlier send cannot satisfy this wait.
	 */
	private void send(Activity chat, String text, int toast) throws Exception {
		ShadowToast.reset();
		field(chat).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		waitFor(() -> chat.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	private int count(String s) {
		return (int) server.requests().stream().filter(r -> r.contains(s)).count();
	}

	private ConnectivityManager net() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private EditText field(Activity a) {
		return (EditText) a.findViewById(R.id.et_sendmessage);
	}

	private HeaderViewListAdapter adapter(Activity a) {
		return (HeaderViewListAdapter) ((ListView) a.findViewById(R.id.list)).getAdapter();
	}

	/**
	 * The wrapped adapter leaves out the header and footer, so this counts only data rows.
	 */
	private int rows(Activity a) {
		return adapter(a).getWrappedAdapter().getCount();
	}

	/**
	 * Each call inflates a fresh view with no convertView, so the texts read from it reflect the
	 * adapter's current data.
	 */
	private View row(Activity a, int i) {
		return adapter(a).getWrappedAdapter().getView(i, null, null);
	}

	/**
	 * Returns null when the row has nothing nested in pview_.
	 */
	private View nested(View row) {
		return ((ViewGroup) row.findViewById(R.id.pview_)).getChildAt(0);
	}

	/**
	 * The footer is the last item of the header adapter; its first child is the view that is
	 * clicked and whose text is read.
	 */
	private View footer(Activity a) {
		HeaderViewListAdapter h = adapter(a);
		return ((ViewGroup) h.getView(h.getCount() - 1, null, null)).getChildAt(0);
	}

	/**
	 * Builds n JSON objects with ids 1 to n, comma separated and without the surrounding brackets.
	 */
	private String ids(int n) {
		String s = "{\"id\":\"1\"}";
		for (int i = 2; i <= n; i++) {
			s += ",{\"id\":\"" + i + "\"}";
		}
		return s;
	}

	/** Texts of these ids (0: v), each ending in "|". */
	private String texts(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			s += ((TextView) (id == 0 ? v : v.findViewById(id))).getText() + "|";
		}
		return s;
	}
}
