/*
 * Tests the screens behind the editor's more menu, the picture list and the WeChat camera flow.
 * open registers a test media provider that records the file the app has scanned, opens
 * MadeObtavanActivity's menu, taps an entry and builds the next screen. The helpers fill in the
 * input, tap action-sheet items, answer activity results as the camera or gallery would, and read
 * images back from disk. Heights are the pixel heights of the files written.
 */
package com.obtavan.jyx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.Bitmap.*;
import android.net.*;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.jyx.uitl.Sharedpreference;
import com.obtavan.jyx.bean.MsgBean;
import com.obtavan.jyx.ui.*;
import com.obtavan.jyx.www.R;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;

public class ChatTest extends AppTest {

	@Test
	public void chatSendsBothSidesDeletesARowAndPreviewsItUnderItsTitle() throws Exception {
		ChatActivity chat = open(R.id.add_layout_chat, ChatActivity.class);
		send(chat, "你好", R.id.send_left);
		// An empty input adds no row, so the rows are left, right, left.
		send(chat, "", R.id.send_right); // sends nothing
		send(chat, "嗨", R.id.send_right);
		send(chat, "再见", R.id.send_left);
		// Tapping the third row's body opens the sheet; item 0 deletes that row.
		row(chat, 2).findViewById(R.id.rl).performClick();
		sheet(0);
		// The second row is a right-side message and shows the default head for that side.
		assertEquals(R.drawable.icon_naocan, head(row(chat, 1)));
		((EditText) chat.findViewById(R.id.chat_title)).setText("聊天");
		chat.findViewById(R.id.next).performClick();
		SaveChatPreViewActivity pre = next(chat, SaveChatPreViewActivity.class);
		assertEquals("聊天", ((TextView) pre.findViewById(R.id.title)).getText().toString());
		assertEquals(120, height(path(pre))); // 2 rows of 60, "再见" deleted
		// The saved picture is 48 px taller than the preview's rows, holding the title above them.
		assertEquals(48 + 120, height(save(pre)));
	}

	@Test
	public void leftHeadCameraAsks1RightHeadPhoto4EachSetsItsHead() throws Exception {
		ChatActivity chat = open(R.id.add_layout_chat, ChatActivity.class);
		send(chat, "a", R.id.send_left);
		send(chat, "b", R.id.send_right);
		// The left head's sheet item 0 asks for the camera with request 1; shoot answers it.
		row(chat, 0).findViewById(R.id.iv_userhead).performClick();
		sheet(0);
		String left = shoot(chat, 1);
		row(chat, 1).findViewById(R.id.iv_userhead).performClick();
		sheet(1);
		File right = File.createTempFile("right", ".png");
		// The right head takes a gallery result whose data is the file URI of a temporary file,
		// asked with request 4.
		shadowOf(chat).receiveResult(asked(chat, 4).intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(right)));
		Sharedpreference p = Sharedpreference.getinitstance(chat);
		assertEquals(left + "|" + right, p.getstring("LEFT_HEAD_IMAGE_KYE") + "|" + p.getstring("RIGHT_HEAD_IMAGE_KYE"));
		row(chat, 0);
		// Building row 0 starts loading the new head, and the wait lasts until FinalBitmap has it
		// cached under the left path.
		waitFor(() -> FinalBitmap.create(chat).getBitmapFromMemoryCache(left) != null); // the row shows it
	}

	@Test
	public void aListPictureBecomesAMessageOfTheChosenSide() throws Exception {
		SbChatActivity chat = open(R.id.add_layout_move, SbChatActivity.class);
		chat.findViewById(R.id.pic_left).performClick();
		// Request 5 leads to ImageListActivity, which is then built from the chat's intent.
		ShadowActivity.IntentForResult ask = asked(chat, 5);
		ImageListActivity list = next(chat, ImageListActivity.class);
		waitFor(() -> pictures(list).getCount() == 5);
		pictures(list).getView(1, null, null).findViewById(R.id.imageView1).performClick();
		// Item 1 sets the list's result, which is handed back to the chat as Android would.
		shadowOf(chat).receiveResult(ask.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		View row = row(chat, 0);
		assertEquals(R.drawable.icon_dashi, head(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_chatimage).getVisibility());
		assertEquals("http://images.example/sb/b_2.png", ((MsgBean) row.findViewById(R.id.rl).getTag()).imagepath);
	}

	@Test
	public void pictureListIsAskedOnceADayThenCachedOfflineNoNet() throws Exception {
		// With the server stopped, the first list start fails and shows a toast.
		server.stop();
		start(ImageListActivity.class);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		server = startServer("stubs/standin/data.json");
		Activity list = start(ImageListActivity.class);
		waitFor(() -> pictures(list).getCount() == 5);
		assertEquals(5, pictures(start(ImageListActivity.class)).getCount());
		// The second start on the same day reuses the stored pictures without asking the server
		// again.
		assertEquals(1, asks());
		// An old stored date under this key makes the next start ask again.
		Sharedpreference.getinitstance(list).setstring(ImageListActivity.class.getName() + "_data", "2000-01-01");
		start(ImageListActivity.class);
		waitFor(() -> asks() == 2);
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network the list is not set up at all.
		assertNull(start(ImageListActivity.class).findViewById(R.id.list));
	}

	@Test
	public void weixinCameraPhotoIsSavedAndSentToWeChat() throws Exception {
		WeixinCarmerActivity w = open(R.id.add_layout_weixin, WeixinCarmerActivity.class);
		sheet(0);
		// The camera request here is 9; the preview then gets that photo's path.
		String photo = shoot(w, 9);
		SaveChatPreViewActivity pre = next(w, SaveChatPreViewActivity.class);
		assertEquals(photo, path(pre));
		// The saved file keeps the photo's 20 px height, so nothing is added above it.
		assertEquals(20, height(save(pre)));
		pre.findViewById(R.id.savechatpreview_weixinfriends_share).performClick();
		// Waits for a started intent that names a component, since the permission request names
		// none.
		waitFor(() -> shadowOf(pre).peekNextStartedActivity().getComponent() != null); // not the permission request
		Intent i = shadowOf(pre).getNextStartedActivity();
		assertEquals(".ui.tools.ShareImgUI", i.getComponent().getShortClassName());
		assertNotNull(i.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private long asks() {
		// Counts the server requests whose text contains getsb_image.
		return server.requests().stream().filter(r -> r.contains("getsb_image")).count();
	}

	private Adapter pictures(Activity list) {
		// ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped one gives the
		// count without headers and footers.
		return ((HeaderViewListAdapter) ((ListView) list.findViewById(R.id.list)).getAdapter()).getWrappedAdapter();
	}

	/** Takes the photo asked for with request req, as the camera would; its path. */
	private String shoot(Activity a, int req) throws Exception {
		ShadowActivity.IntentForResult shot = asked(a, req);
		// Relies on scanned being set when the app called the media provider while preparing the
		// camera request; a 30x20 PNG is written there, as a camera would.
		FileOutputStream out = new FileOutputStream(scanned);
		Bitmap.createBitmap(30, 20, Config.ARGB_8888).compress(CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		return scanned;
	}

	private ShadowActivity.IntentForResult asked(Activity a, int req) {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Consumes the next for-result start and fails unless it carries req.
		assertEquals(req, r.requestCode);
		return r;
	}

	/** The camera's file that the media store scanned. */
	private String scanned;

	/** The screen behind the editor's "more" entry, with a media store. */
	private <T extends Activity> T open(int entry, Class<T> type) throws Exception {
		ContentProvider media = new ContentProvider() {
			public Bundle call(String m, String arg, Bundle e) {
				// The path argument is recorded as the scanned file, and a content URI comes back
				// under EXTRA_STREAM; the other provider methods return empty results.
				scanned = arg;
				Bundle b = new Bundle();
				b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/9"));
				return b;
			}

			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// Registered under the media authority, the one MediaStore uses, so the app's resolver
		// calls reach this provider.
		ShadowContentResolver.registerProviderInternal("media", media);
		MadeObtavanActivity editor = start(MadeObtavanActivity.class);
		// The back button opens the more menu, which shadowOf then finds as the latest popup
		// window.
		editor.findViewById(R.id.back).performClick();
		shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		T screen = next(editor, type);
		while (shadowOf(editor).getNextStartedActivityForResult() != null) ; // plain starts, request -1
		return screen;
	}

	private void send(Activity chat, String text, int side) {
		((EditText) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(side).performClick();
	}

	private View row(Activity chat, int i) {
		ListView l = (ListView) chat.findViewById(R.id.chat_list);
		// Builds a fresh row view each time with no view to reuse, so it reflects the adapter's
		// current data.
		return l.getAdapter().getView(i, null, l);
	}

	private int head(View row) {
		// The drawable resource the head image was created from.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_userhead)).getDrawable()).getCreatedFromResId();
	}

	private String path(Activity pre) {
		// The preview receives the picture path as the intentkey_value extra.
		return pre.getIntent().getStringExtra("intentkey_value");
	}

	private int height(String path) {
		// decodeFile returns null if the file cannot be read, which fails the test here.
		return BitmapFactory.decodeFile(path).getHeight();
	}

	/** Taps save; the path its dialog tells. */
	private String save(Activity pre) throws Exception {
		pre.findViewById(R.id.savechatpreview_save_btn).performClick();
		waitFor(() -> shown(android.R.id.message) != null);
		String m = ((TextView) shown(android.R.id.message)).getText().toString();
		// The path runs from the first slash to the end, so the message must end with it: a
		// message ending in /a/b.png gives /a/b.png.
		return m.substring(m.indexOf('/'));
	}

	private void sheet(int i) {
		((ViewGroup) shown(R.id.actionsheet_items)).getChildAt(i).performClick();
	}

	/** View id of the last dialog showing it (the editor's update dialog may come at any time). */
	private View shown(int id) {
		View found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Later dialogs overwrite earlier matches, so the last showing dialog that has the id
			// wins.
			found = d.isShowing() && d.findViewById(id) != null ? d.findViewById(id) : found;
		}
		return found;
	}
}
