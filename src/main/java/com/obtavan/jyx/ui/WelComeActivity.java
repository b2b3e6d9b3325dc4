/*
 * Shows the app's entry screen and leaves it for MadeObtavanActivity by one of two paths, chosen
 * by whether the provider table at CONTENT_URI_2 already has rows. If it has rows, a splash ad and
 * a countdown run on a Timer thread, and UIhandler starts the next activity on the main thread
 * when the count reaches zero. If it is empty, a four-page guide is shown while initdata downloads
 * the category list and a background thread writes each category and its image rows into the
 * provider. When that thread finishes, handler reveals the enter button. Back is swallowed until a
 * download or parse failure sets isfail.
 */
package com.obtavan.jyx.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobads.SplashAd;
import com.baidu.push.Utils;
import com.obtavan.jyx.adapter.GuidePageAdapter;
import com.obtavan.jyx.bean.JCbean;
import com.obtavan.jyx.bean.J_Bean;
import com.obtavan.jyx.bean.JbaseBean;
import com.obtavan.jyx.db.ContentProviderConstant;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.www.R;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.ToastUtil;
import com.jyx.view.UpdataDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class WelComeActivity extends Activity implements View.OnClickListener {
	private GuidePageAdapter PageAdpter;// 适配器
	private ViewPager viewPager;// 定义viewPager对象
	private LinearLayout indicatorLayout;
	private int currentItem;// 当前页面
	private TextView tv;
	private ImageView imageview;
	/**
	 * Countdown in ticks of one second; it is only decremented by Tisk on the Timer thread.
	 */
	int Time = 6;
	/**
	 * Scheduled with no delay and a one-second period. The first run takes Time from 6 to 5, and
	 * the sixth run, about five seconds after scheduling, takes it to 0 and posts message 0. Every
	 * earlier run posts message 1, which UIhandler ignores.
	 */
	private TimerTask Tisk = new TimerTask() {
		public void run() {

			Time--;
			if (Time == 0)
				UIhandler.sendEmptyMessage(0); // 更新界面
			else
				UIhandler.sendEmptyMessage(1);

		}
	};

	/**
	 * Built as a field during construction, so it is bound to the main thread. Message 0 therefore
	 * starts the next activity and finishes this one on the UI thread, even though it is posted
	 * from the Timer thread.
	 */
	private Handler UIhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Intent intent = new Intent();
				intent.setClass(WelComeActivity.this, MadeObtavanActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}

		};

	};

	/**
	 * Receives message 1 from the insert thread in initdata once every category has been written.
	 * It then swaps the guide text, marks the data complete and shows the enter button, which
	 * exists only on the guide layout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv.setText(R.string.data_in_use);
				iscompalte = true;
				floatview.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	private RelativeLayout splashAdContainer;
	/**
	 * Set only by handler's message 1, after all downloaded rows are inserted.
	 */
	private boolean iscompalte = false;
	/** Set when the guide's data could not be had, so back may leave the guide. */
	private boolean isfail = false;
	/**
	 * Created only on the returning-user path; it stays null on the guide path.
	 */
	private Timer timer;
	/**
	 * The guide's enter button; it stays hidden until the data is in, and onClick handles it
	 * through the id R.id.button.
	 */
	private Button floatview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings come before any setContentView call, which requestWindowFeature
		// requires.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initWithApiKey();
		// Any row in this table means a previous run already filled the data, so the splash path
		// is taken. A null or empty cursor leads to the guide and the download.
		Cursor mCursor = getContentResolver().query(
				ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2,
				null, null, null, null);
		if (mCursor != null && mCursor.getCount() != 0) {
			mCursor.close();
			firstNo();
			timer = new Timer();
			// Tisk can be scheduled only once, so this path must run at most once per activity
			// instance.
			timer.schedule(Tisk, 0, 1000);
		} else {
			if (mCursor != null)
				mCursor.close();
			findfristview();
			initdata();
		}
		// A stored 1 means the server switch was already seen as on, so the request is skipped.
		// Only a 0 or an absent value triggers getAdSwitch.
		int flag = Sharedpreference.getinitstance(this).getint(
				"baidussp_load");
		if (flag == 0) {
			getAdSwitch("fight_360_exam_2016_315");
		}
	}

	private void firstNo() {
		setContentView(R.layout.welcom_ui);
		findview();
		// The splash ad is drawn into splashAdContainer, so findview must run first.
		new SplashAd(this, splashAdContainer, null, "YOUR_BAIDU_AD_PLACE_ID", true);
		// Stores 0 under this class's full name each time the splash path runs.
		Sharedpreference.getinitstance(this).setint(
				WelComeActivity.class.getName(), 0);
	}

	/**
	 * Today's date in the default time zone, formatted as year-month-day with zero-padded month
	 * and day.
	 */
	public static String gettime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return sDateFormat.format(new Date());
	}

	private void findview() {
		imageview = (ImageView) findViewById(R.id.xximage);
		splashAdContainer = (RelativeLayout) findViewById(R.id.pview);
		imageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		TextView Versionview = (TextView) findViewById(R.id.version);
		try {
			// Shows the versionName followed by " for android". If the package lookup fails, the
			// stack trace is printed and the layout's own text stays.
			Versionview.setText(getVersionName()+" for android");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Cancelling stops further ticks, so a countdown still running does not open the next
			// activity after this screen is gone, and ends the timer's thread. The timer is null on
			// the first-run path, where the task is never scheduled.
			if (Tisk != null) {
				Tisk.cancel();
				if (timer != null)
					timer.cancel();
				Tisk = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 百度推送初始化方法
	 */
	private void initWithApiKey() {
		// 必须的初始化
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));
	}

	/**
	 * Reads the API level from the string field Build.VERSION.SDK and returns 0 if it is not a
	 * number.
	 */
	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	/* 处理返回键退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so this screen cannot be left with the back key. It is left only
		// through the countdown or the enter button, or with back once the guide's data failed.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isfail) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks the server for the ad switch of the given store. The reply's J_return is stored as 1 or
	 * 0 under "baidussp_load", which onCreate reads on the next launch.
	 */
	private void getAdSwitch(final String store) {
		String path = "http://app-server.example/YX_Adview.php?store="
				+ store;
		Log.i("aa", path + "<<<<<up");
		final FinalHttp fh = new FinalHttp();
		fh.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("aa", strMsg);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				J_Bean xBean;
				try {
					// A reply that does not parse as a J_Bean throws here and is only logged, so
					// the stored flag keeps its old value.
					xBean = JSON.parseObject(t.toString(), J_Bean.class);
					if (xBean.J_return) {
						Sharedpreference.getinitstance(WelComeActivity.this)
								.setint("baidussp_load", 1);
					} else {
						Sharedpreference.getinitstance(WelComeActivity.this)
								.setint("baidussp_load", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
		});
	}

	public boolean isEmpty(String str) {
		return str == null || str.trim().equals("");
	}

	/**
	 * Writes a fixed category into CONTENT_URI_2 with end_id 157, then writes its items into
	 * CONTENT_URI_1, and then calls Jinsertdb for a second fixed category.
	 */
	public void insertdb() {
		ContentValues Jvalue = new ContentValues();
		Jvalue.put("id", 0);
		Jvalue.put("type", 0);
		Jvalue.put("Name", "蘑菇头");
		Jvalue.put("image_url",
				"http://image-store.example/mgt/zt_mgt_");
		Jvalue.put("stard_id", 1);
		Jvalue.put("end_id", 157);
		getContentResolver().insert(
				ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2, Jvalue);
		String sql = "select * from db_table_name_typesubject where Name = '蘑菇头'";
		// Reads the category back by name to obtain the _id the database assigned. If several rows
		// share the name, the first row returned is used.
		Cursor cursor = SqlHelper.getSqlinstance(this).rawQuery(sql, null);
		List<ContentValues> listdata = SqlHelper.getinitstanc(this).PriseCusorr2(
				cursor);
		// Runs i from 1 to 156, so 156 item rows are written, each with image URL image_url + i +
		// ".png".
		for (int i = 1; i < 157; i++) {
			ContentValues value = new ContentValues();
			value.put("id", listdata.get(0).getAsInteger("_id"));
			value.put("type", 1);
			value.put("image_id", i);
			value.put("image", listdata.get(0).getAsString("image_url") + i + ".png");
			value.put("Name", listdata.get(0).getAsString("Name"));
			value.put("option", listdata.get(0).getAsString("Name"));
			value.put("tags", "主题");
			value.put("real_Answer", "true");
			value.put("c_Name", listdata.get(0).getAsString("Name"));
			getContentResolver().insert(
					ContentProviderConstant.UserContentProvider_1.CONTENT_URI_1, value);
		}
		// Runs after the first category's rows, so both fixed categories are written in that
		// order.
		Jinsertdb();
	}

	public void Jinsertdb() {
		ContentValues Jvalue = new ContentValues();
		Jvalue.put("id", 0);
		Jvalue.put("type", 1);
		Jvalue.put("Name", "装饰");
		Jvalue.put("image_url",
				"http://image-store.example/zs/photo_plus_ones_");
		Jvalue.put("stard_id", 1);
		Jvalue.put("end_id", 70);
		getContentResolver().insert(
				ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2, Jvalue);
		String sql = "select * from db_table_name_typesubject where Name = '装饰'";
		Cursor cursor = SqlHelper.getSqlinstance(this).rawQuery(sql, null);
		List<ContentValues> listdata = SqlHelper.getinitstanc(this).PriseCusorr2(
				cursor);
		// Runs i from 1 to 69, giving 69 rows, one fewer than the stored end_id of 70.
		for (int i = 1; i < 70; i++) {
			ContentValues value = new ContentValues();
			value.put("id", listdata.get(0).getAsInteger("_id"));
			value.put("type", 1);
			value.put("image_id", i);
			value.put("image", listdata.get(0).getAsString("image_url") + i + ".png");
			value.put("Name", listdata.get(0).getAsString("Name"));
			value.put("option", listdata.get(0).getAsString("Name"));
			value.put("tags", "主题");
			value.put("real_Answer", "true");
			value.put("c_Name", listdata.get(0).getAsString("Name"));
			getContentResolver().insert(
					ContentProviderConstant.UserContentProvider_1.CONTENT_URI_1, value);
		}
	}

	/**
	 * Requests the category list for this package with size 3. Every failure branch, whether
	 * network, a false J_return or a parse exception, sets isfail so back can leave the guide, and
	 * shows a toast.
	 */
	public void initdata() {
		String path = "http://app-server.example/Json/Mothed/Service/emjoe_getlistemojes.php?_package="
				+ this.getApplication().getPackageName()
				+ "&size="
				+ 3;
		final FinalHttp fh = new FinalHttp();
		fh.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isfail = true;
				ToastUtil.showToast(WelComeActivity.this, strMsg, 2000);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("aa", t.toString() + "<<<<<<back");
				try {
					final JbaseBean Basebean = JSON.parseObject(t.toString(),
							JbaseBean.class);
					if (Basebean.J_return) {
						// The inserts run off the main thread. The one-millisecond sleep after
						// each category spaces out the inserts between categories.
						new Thread() {
							public void run() {
								for (JCbean bean : Basebean.J_data) {
									insertdb(bean);
									try {
										Thread.sleep(1);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// Sent only after the loop over all of J_data completes, so the
								// enter button never appears before the data is written.
								handler.sendEmptyMessage(1);
							}
						}.start();
					} else {
						isfail = true;
						ToastUtil.showToast(WelComeActivity.this,
								R.string.parse_getdata_err, 2000);
					}

				} catch (Exception e) {
					e.printStackTrace();
					isfail = true;
					ToastUtil.showToast(WelComeActivity.this,
							R.string.parse_json_err, 2000);
				}
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Inserts one category row and then one item row per image number. bean.start and bean.end are
	 * strings parsed here, and the category's database _id is read back so each item row points to
	 * it.
	 */
	public void insertdb(JCbean bean) {
		ContentValues Jvalue = new ContentValues();
		Jvalue.put("id", bean.id);
		Jvalue.put("type", bean.type);
		Jvalue.put("Name", bean.Name);
		Jvalue.put("image_url", bean.image_url);
		Jvalue.put("stard_id", bean.start);
		Jvalue.put("end_id", bean.end);
		getContentResolver().insert(
				ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2, Jvalue);
		// The name is passed as a bound argument, so quotes in a category name cannot change the
		// query.
		String sql = "select * from db_table_name_typesubject where Name = ?";
		Cursor cursor = SqlHelper.getSqlinstance(this).rawQuery(sql,
				new String[] { String.valueOf(bean.Name) });
		List<ContentValues> listdata = SqlHelper.getinitstanc(this).PriseCusorr2(
				cursor);
		// The start is inclusive and the end is exclusive. With start "3" and end "6", rows for
		// images 3, 4 and 5 are written, for example image_url + "3.png". If start is not below
		// end, no item rows are written.
		for (int i = Integer.parseInt(bean.start); i < Integer
				.parseInt(bean.end); i++) {
			ContentValues value = new ContentValues();
			value.put("id", listdata.get(0).getAsInteger("_id"));
			value.put("type", Integer.parseInt(bean.type));
			value.put("image_id", i);
			value.put("image", listdata.get(0).getAsString("image_url") + i + ".png");
			value.put("Name", listdata.get(0).getAsString("Name"));
			value.put("option", listdata.get(0).getAsString("Name"));
			value.put("tags", bean.Name);
			value.put("real_Answer", "true");
			value.put("c_Name", listdata.get(0).getAsString("Name"));
			getContentResolver().insert(
					ContentProviderConstant.UserContentProvider_1.CONTENT_URI_1, value);
		}
	}

	/**
	 * Sends the current version and package to the update service. A positive reply opens the
	 * update dialog with X_data.istest as the URL and X_data.content as the text.
	 */
	private void getversion(String version, final String pakage) {
		String path = "https://app-update.example/Mothed/Interface/UpdataApp.php?version="
				+ version + "&pakage=" + pakage;
		Log.i("aa", path + "<<<<<up");
		final FinalHttp fh = new FinalHttp();
		fh.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("aa", strMsg);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("aa", t.toString() + "<<<<<<<<<<");
				J_Bean xBean;
				xBean = JSON.parseObject(t.toString(), J_Bean.class);
				if (xBean.J_return) {
					// A type of "1" passes true as the dialog's isdisplay flag; any other type
					// passes false.
					if (xBean.X_data.type.equals("1")) {
						disDataPupuwindow(xBean.X_data.istest,
								xBean.X_data.content, true, pakage);
					} else
						disDataPupuwindow(xBean.X_data.istest,
								xBean.X_data.content, false, pakage);
				}
				super.onSuccess(t);
			}
		});
	}

	/**
	 * The dialog is shown first and then filled in. Its window is then widened to the full display
	 * width.
	 */
	private void disDataPupuwindow(String url, String tirp, boolean isdisplay,
			String pakage) {
		UpdataDialog dialog = new UpdataDialog(this, R.style.MyDialog);
		dialog.show();
		dialog.seturl(url, pakage);
		dialog.settext(tirp);
		dialog.setboolean(isdisplay);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The attributes are read and written back after show(), once the dialog's window exists.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Returns the versionName of this app's own package, read from PackageManager with no extra
	 * flags.
	 */
	public String getVersionName() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		String className = packInfo.applicationInfo.className;
		String name = packInfo.applicationInfo.name;
		return version;
	}

	/**
	 * Sets up the guide layout, the pager and its listener, builds the pages, and then attaches
	 * the adapter and the enter button.
	 */
	private void findfristview() {
		setContentView(R.layout.wel_page_ui);
		tv = (TextView) findViewById(R.id.JstView1);
		viewPager = (ViewPager) findViewById(R.id.vPager);

		indicatorLayout = (LinearLayout) findViewById(R.id.xpview);
		// 绑定回调,滑动页面过程中触发的事件
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		initpagedata();
		PageAdpter = new GuidePageAdapter(pageViews);
		viewPager.setAdapter(PageAdpter);

		floatview = (Button) findViewById(R.id.button);
		floatview.setOnClickListener(this);
	}

	private ArrayList<View> pageViews = new ArrayList<View>();

	// 分别填充四个页面要显示的View
	@SuppressLint("NewApi")
	private void initpagedata() {
		try {
			// Clearing both lists first means a repeat call rebuilds the four pages instead of
			// adding more.
			pageViews.clear();
			indicatorLayout.removeAllViews();
			for (int i = 0; i < 4; i++) {
				View view = getLayoutInflater()
						.inflate(R.layout.welcom_item_ui, null);
				ImageView imageview = (ImageView) view
						.findViewById(R.id.imageView1);
				Button button = (Button) view.findViewById(R.id.button1);
				final WebView jwebview = (WebView) view
						.findViewById(R.id.webView1);
				jwebview.getSettings().setJavaScriptEnabled(true);
				jwebview.setVisibility(View.GONE);
				jwebview.setOverScrollMode(View.OVER_SCROLL_NEVER);
				// The page buttons share this activity's click listener, but their id is button1,
				// so onClick falls through to its default branch for them.
				button.setOnClickListener(this);
				switch (i) {
				case 0:
					imageview.setBackgroundResource(R.drawable.p_1);
					button.setVisibility(View.GONE);
					break;
				case 1:
					imageview.setBackgroundResource(R.drawable.p_2);
					button.setVisibility(View.GONE);
					break;
				case 2:
					imageview.setBackgroundResource(R.drawable.p_3);
					button.setVisibility(View.GONE);
					break;
				case 3:
					imageview.setBackgroundResource(R.drawable.p_4);
					button.setVisibility(View.GONE);
					break;
				default:
					break;

				}
				pageViews.add(view);

				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(3, 0, 3, 0);
			}
			PageAdpter.setdata(pageViews);
			PageAdpter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tracks the selected page index in currentItem.
	 */
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) { // 当页面跳转变化时触发

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { // 当页面处于滑动过程中触发

		}

		public void onPageSelected(int position) { // 当某一页面被选中时触发

			currentItem = position;// 页面滑动完成之后为当前页面赋值
			for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			}
			if (position == 2) {
				if (iscompalte) {
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the guide's enter button opens MadeObtavanActivity here and finishes this screen,
		// so back cannot return to it.
		case R.id.button:
			Intent intent = new Intent();
			intent.setClass(this, MadeObtavanActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
