/*
 * Exercises the editor end to end from a first launch: every test builds it with editor(), then
 * taps menus, pages, the canvas and buttons, and reads the outcome from pixels, toasts, started
 * intents and logs. snapshot draws a view into a bitmap after letting pending work run, and most
 * checks compare single pixels of those bitmaps. Results from other screens reach the editor
 * through result or answer, which hand an intent back the way the framework would. MediaStandIn
 * takes the media store's authority so the camera and gallery flows have a provider to query, and
 * its static named field decides what a gallery lookup finds.
 */
package com.obtavan.jyx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;
import com.obtavan.jyx.fragment.MosaicValueFragment;
import com.obtavan.jyx.ui.*;
import com.obtavan.jyx.uitl.Constants;
import com.obtavan.jyx.view.*;
import com.obtavan.jyx.www.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.regex.*;

/** The editor's jobs, from the launcher's first run. */
public class EditorTest extends AppTest {
	/**
	 * This is the colour that cradio3 selects, both for the text frame and for the mosaic brush.
	 */
	private static final int RED_4 = 0xFFF03030; // R.color.fhong_red_4

	@Test
	public void theMenuNamesTheSetsAndATapShowsAndMarksItsPage() throws Exception {
		MadeObtavanActivity editor = editor();
		ViewPager pager = editor.findViewById(R.id.vPager);
		HorizontalListView menu = editor.findViewById(R.id.horizon_listview);
		// Four pages, the last of which is the mosaic values page; the first set has 8 images.
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(3) instanceof MosaicValueFragment);
		assertEquals(8, page(editor, 0).getAdapter().getCount());
		// Clicking menu item 2 switches the pager, and runFor(100) gives the page change time to
		// settle.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		runFor(100);
		assertEquals(2, pager.getCurrentItem());
		String[] names = { "蘑菇头", "熊猫头", "金馆长" };
		for (int i = 0; i < 3; i++) {
			Button name = menu.getChildAt(i).findViewById(R.id.bt_1);
			assertEquals(names[i], name.getText().toString());
			// The selected set's name turns black, while the others stay white.
			assertEquals(i == 2 ? Color.BLACK : Color.WHITE, name.getCurrentTextColor());
		}
	}

	@Test
	public void aFaceBecomesTheBackgroundAndAStickerIsDraggedScaledAndDeleted() throws Exception {
		MadeObtavanActivity editor = editor();
		ViewGroup canvas = editor.findViewById(R.id.abs);
		tap(page(editor, 0), 1);
		// A face from set 0 only replaces the canvas background and adds no child.
		assertTrue(canvas.getBackground() instanceof BitmapDrawable);
		tap(page(editor, 1), 2); // 120 px in the middle: 90 to 210
		// Stickers are added after the canvas's first child, so the first sticker is child 1.
		Bitmap sticker = snapshot(canvas.getChildAt(1));
		// The sticker's inner colour, kept as the reference for where the sticker is after moving
		// and scaling.
		int colour = sticker.getPixel(150, 150);
		assertEquals(Color.RED, sticker.getPixel(90, 150)); // its frame
		// Dragging from the middle moves the sticker 20 px right, from 90–210 to 110–230, so x =
		// 225 is now inside it.
		drag(canvas, 150, 150, 170, 150);
		assertEquals(colour, snapshot(canvas.getChildAt(1)).getPixel(225, 150));
		drag(canvas, 230, 210, 250, 230); // the handle: 4/3 of the size, 90 to 250
		assertEquals(colour, snapshot(canvas.getChildAt(1)).getPixel(245, 150));
		// A press and release at one point, at the frame's top-left corner, deletes the sticker,
		// which leaves only the first child.
		drag(canvas, 90, 70, 90, 70);
		assertEquals(1, canvas.getChildCount());
	}

	@Test
	public void textComesBackAsATextStickerInItsColourAndEmptyTextStaysOpen() throws Exception {
		MadeObtavanActivity editor = editor();
		// With empty text, the text screen stays open, shows the input_txt toast, and no result is
		// handed back.
		assertFalse(text(editor, "", R.id.cradio0).isFinishing());
		assertEquals(editor.getString(R.string.input_txt), ShadowToast.getTextOfLatestToast());
		text(editor, "你好", R.id.cradio3);
		// A reference TxtTouchView is built with a RED_4 frame and the same text at 300×300;
		// sameAs requires equal size and pixels, so the added sticker must match it exactly.
		TxtTouchView same = new TxtTouchView(editor);
		same.setFrameColor(RED_4);
		same.setImageResource(R.drawable.txt_bg, "你好");
		same.layout(0, 0, 300, 300);
		assertTrue(snapshot(same).sameAs(snapshot(editor.<ViewGroup>findViewById(R.id.abs).getChildAt(1))));
	}

	@Test
	public void aPhotoFromTheCameraOrTheGalleryIsCroppedIntoASticker() throws Exception {
		MadeObtavanActivity editor = editor();
		// Without mounted storage, the camera entry only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		photo(editor, 0);
		assertEquals(editor.getString(R.string.no_sdcard_str), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
		// A camera result with no data leads straight to a crop request for a file under
		// /myImage/.
		Intent crop = answer(editor, photo(editor, 0), null);
		assertTrue(crop.getData().getPath().contains("/myImage/"));
		// The crop answer carries a 268×168 blue bitmap in its data extra, which becomes a sticker
		// whose centre is blue.
		Bitmap cropped = Bitmap.createBitmap(268, 168, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.BLUE);
		answer(editor, crop, new Intent().putExtra("data", cropped));
		assertEquals(Color.BLUE, snapshot(editor.<ViewGroup>findViewById(R.id.abs).getChildAt(1)).getPixel(150, 150));

		Intent gallery = photo(editor, 1);
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		// With named still null, the cursor's only value is null, so the pick is refused with
		// no_picture_str and no crop is requested.
		assertNull(answer(editor, gallery, picked));
		assertEquals(editor.getString(R.string.no_picture_str), ShadowToast.getTextOfLatestToast());
		// Once the lookup returns the camera file's path, the gallery pick leads to a crop of that
		// same file.
		MediaStandIn.named = crop.getData().getPath();
		assertEquals(crop.getData(), answer(editor, gallery, picked).getData());
	}

	@Test
	public void theMosaicPaintingReplacesThePictureAndDropsStickersAndText() throws Exception {
		MadeObtavanActivity editor = editor();
		ViewGroup canvas = editor.findViewById(R.id.abs);
		tap(page(editor, 0), 0);
		// Pixel (1, 1) of the chosen face, used later to show the background survives the mosaic.
		int face = snapshot(canvas).getPixel(1, 1);
		text(editor, "hi", R.id.cradio0);
		editor.findViewById(R.id.bat_4).performClick();
		MosaicViewActivity mosaic = next(editor, MosaicViewActivity.class);
		View view = mosaic.findViewById(R.id.MosaicView1);
		// cradio3 picks RED_4 and radio3 a brush width; the stroke runs along y = 100.
		mosaic.findViewById(R.id.cradio3).performClick();
		mosaic.findViewById(R.id.radio3).performClick();
		drag(view, 20, 100, 200, 100);
		mosaic.findViewById(R.id.imageButton2).performClick();
		// After imageButton2 the first stroke is gone from the painting.
		assertNotEquals(RED_4, snapshot(view).getPixel(100, 100));
		drag(view, 20, 100, 200, 100);
		shadowOf(mosaic).clickMenuItem(R.id.save);
		result(editor, mosaic);
		Bitmap picture = image(editor, R.id.imageView);
		assertEquals(face, picture.getPixel(1, 1));
		// A 50 px brush centred on y = 100 covers about 75 to 125, so y = 122 is inside the second
		// stroke.
		assertEquals(RED_4, picture.getPixel(100, 122)); // 50 px wide
		// Saving the mosaic drops the text sticker added earlier, leaving only the first child.
		assertEquals(1, canvas.getChildCount());
	}

	@Test
	public void clearRemovesStickersAndTextAndKeepsTheBackground() throws Exception {
		MadeObtavanActivity editor = editor();
		ViewGroup canvas = editor.findViewById(R.id.abs);
		tap(page(editor, 0), 1);
		tap(page(editor, 1), 0);
		text(editor, "x", R.id.cradio0);
		// The first child, plus one face sticker, plus one text sticker, makes 3.
		assertEquals(3, canvas.getChildCount());
		Drawable face = canvas.getBackground();
		editor.findViewById(R.id.bat_1).performClick();
		assertEquals(1, canvas.getChildCount());
		// The very same background drawable object is kept, not a copy of it.
		assertSame(face, canvas.getBackground());
	}

	@Test
	public void thePreviewSavesToTheMediaStoreAndSendsToWeChatAndQq() throws Exception {
		MadeObtavanActivity editor = editor();
		tap(page(editor, 1), 2);
		editor.findViewById(R.id.next).performClick();
		SaveChatPreViewActivity preview = next(editor, SaveChatPreViewActivity.class);
		// The first started activity is discarded so that later intent reads see the share
		// requests.
		shadowOf(preview).getNextStartedActivity(); // the storage permissions
		Bitmap shown = image(preview, R.id.savechatpreview_imageview);
		// The preview drops the sticker frame, so the frame column at x = 90 has the same colour
		// as the centre.
		assertEquals(shown.getPixel(150, 150), shown.getPixel(90, 150)); // no frame

		preview.findViewById(R.id.savechatpreview_save_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
		// The dialog's message names the saved file, starting at its first '/'.
		File saved = new File(message.substring(message.indexOf('/')));
		assertEquals(shown.getWidth() + "x" + shown.getHeight(), png(saved).getWidth() + "x" + png(saved).getHeight());
		List<ShadowContentResolver.InsertStatement> added = shadowOf(preview.getContentResolver()).getInsertStatements();
		// The newest media store insert must carry the saved file's name.
		assertEquals(saved.getName(), added.get(added.size() - 1).getContentValues().get(MediaStore.MediaColumns.DISPLAY_NAME));

		Intent friend = share(preview, R.id.savechatpreview_weixinfriends_share);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", friend.getComponent().getClassName());
		Uri sent = friend.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared image goes through the app's file provider, and its last path segment names a
		// file under Constants.FILE_PATH with the saved image's height.
		assertEquals("com.obtavan.jyx.www.fileprovider", sent.getAuthority());
		assertEquals(png(saved).getHeight(), png(new File(Constants.FILE_PATH, sent.getLastPathSegment())).getHeight());
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI",
				share(preview, R.id.savechatpreview_weixinzone_share).getComponent().getClassName());

		preview.findViewById(R.id.savechatpreview_qqfriend_share).performClick();
		// These two shares are only visible through ShareStandIn log entries, so the test waits on
		// the log count.
		waitFor(() -> !ShadowLog.getLogsForTag("ShareStandIn").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("ShareStandIn").get(0).msg.contains("req_type=5"));
		preview.findViewById(R.id.savechatpreview_qqzone_share).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("ShareStandIn").size() == 2);
		String qzone = ShadowLog.getLogsForTag("ShareStandIn").get(1).msg;
		assertTrue(qzone.contains("req_type=5"));
		Matcher cflag = Pattern.compile("cflag=(\\d+)").matcher(qzone);
		assertTrue(cflag.find());
		assertEquals(1, Integer.parseInt(cflag.group(1)) & 1); // SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN
	}

	@Test
	public void moreOpensItsEightScreensAndSignInOnlyWhenItApplies() throws Exception {
		MadeObtavanActivity editor = editor();
		Sharedpreference prefs = Sharedpreference.getinitstance(editor);
		int[] entries = { R.id.add_layout_dashi, R.id.team_member_layout, R.id.add_msg_layout, R.id.add_task_layout,
				R.id.j_member_layout, R.id.add_layout_weixin, R.id.add_layout_chat, R.id.add_layout_move };
		Class[] screens = { ObtavanBBsImageActivity.class, AboutUsActivity.class, MessageActivity.class,
				ObtavanListActivity.class, SigninActivity.class, WeixinCarmerActivity.class, ChatActivity.class, SbChatActivity.class };
		// The switch is on so that every entry, including j_member_layout, is visible.
		prefs.setint("baidussp_load", 1);
		for (int i = 0; i < 8; i++) {
			View entry = more(editor, entries[i]);
			assertEquals(View.VISIBLE, entry.getVisibility());
			entry.performClick();
			next(editor, screens[i]);
		}
		prefs.setstring("datakey", XUtil.GetNowdata());
		// j_member_layout is hidden when datakey holds today's date, and also when datakey is
		// empty but the switch is 0.
		assertEquals(View.GONE, more(editor, R.id.j_member_layout).getVisibility());
		prefs.setstring("datakey", "");
		prefs.setint("baidussp_load", 0);
		assertEquals(View.GONE, more(editor, R.id.j_member_layout).getVisibility());
	}

	@Test
	public void backTwiceWithin2800MillisecondsFinishesTheEditor() throws Exception {
		MadeObtavanActivity editor = editor();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		editor.dispatchKeyEvent(back);
		// 2900 ms is longer than the 2800 ms window, so the first press has expired and the next
		// press counts as a first press again.
		runFor(2900);
		editor.dispatchKeyEvent(back);
		assertFalse(editor.isFinishing());
		editor.dispatchKeyEvent(back);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void switchedOnInterstitialsAskBaiduOrAfterABaiduClickTodayGdt() throws Exception {
		MadeObtavanActivity editor = editor(); // the stand-in's switch is off
		assertTrue(ShadowLog.getLogsForTag("AdStandIn").isEmpty());
		Sharedpreference prefs = Sharedpreference.getinitstance(editor);
		prefs.setint("baidussp_load", 1);
		// A fresh editor started with the switch on asks for an interstitial.
		Robolectric.buildActivity(MadeObtavanActivity.class, editor.getIntent()).setup();
		assertTrue(ShadowLog.getLogsForTag("AdStandIn").get(0).msg.startsWith("InterstitialAd loadAd"));
		// Once j_data holds today's date, a new start takes the other path, which logs under
		// AD_DEMO.
		prefs.setstring(MadeObtavanActivity.class.getName() + "j_data", XUtil.GetNowdata());
		Robolectric.buildActivity(MadeObtavanActivity.class, editor.getIntent()).setup();
		waitFor(() -> !ShadowLog.getLogsForTag("AD_DEMO").isEmpty()); // GDT: no ad
	}

	@Test
	public void writeImageDrawsEachLineInBlackOnWhiteAndAnEmptyListWritesNothing() throws Exception {
		File file = File.createTempFile("lines", ".png");
		// Three lines give a 270 px wide image with 20 px per line: 3 × 20 = 60 px high.
		MadeObtavanActivity.writeImage(file.getPath(), new ArrayList<>(Arrays.asList("abc", "def", "xyz")));
		Bitmap lines = png(file);
		assertEquals(270, lines.getWidth());
		assertEquals(60, lines.getHeight());
		assertEquals(Color.WHITE, lines.getPixel(0, 0));
		for (int i = 0; i < 3; i++) {
			int[] line = new int[270 * 20];
			// Each 20 px band must contain at least one dark pixel, one whose red, green and blue
			// add up to less than 150, so every line was drawn.
			lines.getPixels(line, 0, 270, 0, i * 20, 270, 20);
			assertTrue(Arrays.stream(line).anyMatch(p -> Color.red(p) + Color.green(p) + Color.blue(p) < 150));
		}
		File none = new File(file + "-none");
		// An empty list must not create the file at all.
		MadeObtavanActivity.writeImage(none.getPath(), new ArrayList<String>());
		assertFalse(none.exists());
	}

	/** The media store: its scanner keeps a file's path; a picked picture's path is named. */
	public static class MediaStandIn extends ContentProvider {
		/**
		 * Null until a test sets it, which makes every gallery lookup return a single null path.
		 */
		static String named;

		/**
		 * Answers every call by wrapping the given path as a file Uri under EXTRA_STREAM, so a
		 * scanned file keeps its own path.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * Ignores the query and returns one row whose first column is named.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { named });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** The editor as the launcher's first run opens it, today's update check done. */
	private MadeObtavanActivity editor() throws Exception {
		WelComeActivity welcome = install();
		waitFor(() -> welcome.getSharedPreferences("jyx_prefs", Context.MODE_PRIVATE).contains("baidussp_load")); // the ad switch
		// Set after the ad switch is stored and before the button tap that opens the editor.
		Sharedpreference.getinitstance(welcome).setstring(MainActivity.class.getName() + "version_data", XUtil.GetNowdata());
		welcome.findViewById(R.id.button).performClick();
		return next(welcome, MadeObtavanActivity.class);
	}

	private static HorizontalListView page(MadeObtavanActivity editor, int set) {
		// Reads the fragment for the given set and returns the image list in its view.
		return ((FragmentStatePagerAdapter) editor.<ViewPager>findViewById(R.id.vPager).getAdapter()).getItem(set).getView().findViewById(R.id.horizon_listview);
	}

	private static void tap(HorizontalListView images, int i) throws Exception {
		// Waits until the item's image has loaded, because tapping before then would place nothing
		// usable.
		waitFor(() -> ((ImageView) images.getChildAt(i).findViewById(R.id.imageView1)).getDrawable() != null);
		images.performItemClick(images.getChildAt(i), i, i);
	}

	/**
	 * bat_3 opens the text screen, the colour button picks the colour, and the save menu item
	 * submits; a result goes back to the editor only if the screen finished.
	 */
	private static EditTextActivity text(MadeObtavanActivity editor, String text, int colourButton) throws Exception {
		editor.findViewById(R.id.bat_3).performClick();
		EditTextActivity edit = next(editor, EditTextActivity.class);
		((EditText) edit.findViewById(R.id.eq)).setText(text);
		edit.findViewById(colourButton).performClick();
		shadowOf(edit).clickMenuItem(R.id.save);
		if (edit.isFinishing()) {
			result(editor, edit);
		}
		return edit;
	}

	private static void result(Activity to, Activity from) {
		// Hands from's result code and intent to to, using from's own intent as the request.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Picks the camera (0) or the gallery (1); returns its request. */
	private static Intent photo(MadeObtavanActivity editor, int entry) {
		editor.findViewById(R.id.bat_2).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_items)).getChildAt(entry).performClick();
		// The dialog's actionsheet_items holds the entries in order; the returned intent is the
		// next activity the editor started.
		return shadowOf(editor).getNextStartedActivity();
	}

	/** Hands back another app's result; returns the next request. */
	private static Intent answer(Activity editor, Intent request, Intent data) {
		shadowOf(editor).receiveResult(request, Activity.RESULT_OK, data);
		return shadowOf(editor).getNextStartedActivity();
	}

	private static Intent share(Activity preview, int button) throws Exception {
		preview.findViewById(button).performClick();
		waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
		return shadowOf(preview).getNextStartedActivity();
	}

	private static View more(MadeObtavanActivity editor, int entry) {
		// Each call reopens the popup and looks the entry up in the newest popup window.
		editor.findViewById(R.id.back).performClick();
		return shadowOf(editor.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry);
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		// Down, move and up carry the same timestamps; for a drag the move is what counts, and
		// when start and end coincide the sequence acts as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static Bitmap snapshot(View view) throws Exception {
		// Lets pending layout and loading run, then draws the view at its own size.
		runFor(50);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static Bitmap image(Activity activity, int viewId) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable()).getBitmap();
	}

	private static Bitmap png(File file) throws Exception {
		return BitmapFactory.decodeStream(new FileInputStream(file));
	}
}
