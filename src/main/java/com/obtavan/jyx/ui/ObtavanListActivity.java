/*
 * Lists emoji packages for this app from the service, 50 per request, reusing a first-page cache
 * file and a five-minute load window. Rows already stored through the content provider are read at
 * creation. After every cache parse or network response, notidown sets mark to 1 on list items
 * whose Name matches a stored row. On leaving by Back or Up the activity returns result 1 if the
 * adapter reports ischange, else 0.
 */
package com.obtavan.jyx.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.obtavan.jyx.adapter.ObtavanAdapter;
import com.obtavan.jyx.bean.JCbean;
import com.obtavan.jyx.bean.JbaseBean;
import com.obtavan.jyx.db.ContentProviderConstant;
import com.obtavan.jyx.db.SqlHelper;
import com.obtavan.jyx.uitl.FileCache;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.NetWorkUtil;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.ToastUtil;
import com.jyx.view.DropDownListView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ObtavanListActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private ActionBar actionBar;

	private ObtavanAdapter adpter;
	private int baisusspMark;

	private int page = 0;
	private DropDownListView listview;
	private List<JCbean> data = new ArrayList<JCbean>();
	/**
	 * The cache key is this fixed prefix; requests add the app package name, size and page after
	 * it.
	 */
	String cachefilename = "http://emoji-service.example/Json/Mothed/Service/emjoe_getlistemojes.php?_package=";
	private List<ContentValues> listdata;
	/**
	 * Message 1, posted when a response holds no items, ends the loading states and also turns
	 * bottom auto-loading off, unlike the handler in the image screen.
	 */
	private Handler Jhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listview.onDropDownComplete();
				listview.onBottomComplete();
				listview.setOnBottomStyle(false);
				listview.setFooterDefaultText(getString(R.string.load_suceed_str));
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(getString(R.string.res_6));
		
		
		// Stored rows are read once at creation; PriseCusorr2 closes the cursor. When the provider
		// gives no cursor, listdata stays null. Its callers catch the exception notidown then
		// raises, and no item gets marked.
		Cursor cursor = getContentResolver().query(ContentProviderConstant.UserContentProvider_1.CONTENT_URI_2, null, null, null, null);
		if (cursor != null) {
			listdata = SqlHelper.getinitstanc(this).PriseCusorr2(cursor);

		}
		// Without network and without a cache file only no_net is shown; adpter then stays null,
		// which the Back and Up handlers allow for.
		if (!NetWorkUtil.getinitstance().isnetnow(this) && !FileCache.fileexist(cachefilename)) {

			setContentView(R.layout.no_net);
		} else {
			setContentView(R.layout.obtavan_dashi_ui);
			initview();
		}
	}
	InterstitialAD  iad;
	private InterstitialAD getIAD() {
		if (iad == null) {
			iad = new InterstitialAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
		}
		return iad;
	}

	private void showAD() {
		 
		getIAD().setADListener(new AbstractInterstitialADListener() {

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
			}

			@Override
			public void onADReceive() {
				iad.show();
			}
		});
		iad.loadAD();
	}
	private void initview() {

		baisusspMark=	Sharedpreference.getinitstance(this).getint("baidussp_load");
		
		int	flag=Sharedpreference.getinitstance(this).getint("baidussp_load");
		
		// Flag 1 shows the GDT interstitial; unlike the image screen there is no Baidu branch
		// here.
		if(flag==1){
			showAD();
		}
		listview = (DropDownListView) findViewById(R.id.list);
		listview.setOnBottomStyle(true);
		listview.setAutoLoadOnBottom(true);
		listview.setDropDownStyle(false);
		listview.setFooterDefaultText("...");
		adpter = new ObtavanAdapter();
		adpter.setactivity(this);
		adpter.setdata(data);
		adpter.setbaidussp(baisusspMark);
		adpter.setScore(Sharedpreference.getinitstance(this).getint(SigninActivity.SCOREKEY));
		listview.setAdapter(adpter);
		listview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initdata(page);

			}
		});
		// This timestamp key is shared with ObtavanBBsImageActivity. Loads within the window, up to
		// 359 s by integer division, read the cache.
		long lastLoad = Sharedpreference.getinitstance(this).getlong(ObtavanListActivity.class.getName() + "_Http");
		long sinceLastLoad = System.currentTimeMillis() - lastLoad;
		// A zero timestamp forces the network. Within the window a missing cache file still goes
		// to the network, without resetting the timestamp.
		if (lastLoad != 0 && sinceLastLoad / 1000 / 60 <= 5) {

			if (FileCache.fileexist(cachefilename)) {
				String str = FileCache.readFileByLines(cachefilename);
				parsejson(str);
				page = 1;

			} else {
				initdata(page);

			}

		} else {

			initdata(page);

			Sharedpreference.getinitstance(this).setlong(ObtavanListActivity.class.getName() + "_Http", System.currentTimeMillis());
		}

	}

	@SuppressWarnings("unchecked")
	private void parsejson(String t) {
		try {
			JbaseBean Basebean = JSON.parseObject(t.toString(), JbaseBean.class);

			if (Basebean.J_return) {
				if (page == 0) {

					adpter.setdata(Basebean.J_data);

					FileCache.saveBusinesinfoFile(t.toString(), cachefilename);
				} else {
					List<JCbean> jdata = (List<JCbean>) adpter.getdata();
					jdata.addAll(Basebean.J_data);
					adpter.setdata(jdata);
				}

				adpter.notifyDataSetChanged();
				try {

					if (Basebean.J_data.size() == 0) {
						Jhandler.sendEmptyMessage(1);
					}
					// The check uses the adapter's total count, not this page's size: a full
					// cached page of 50 leaves auto-loading on, while fewer turns it off with
					// "...." in the footer.
					if (adpter.getdata().size() < 50) {
						listview.onDropDownComplete();
						listview.onBottomComplete();
						listview.setOnBottomStyle(false);
						listview.setFooterDefaultText("....");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.showToast(this, R.string.parse_getdata_err, 2000);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.parse_json_err, 2000);
		}

		// Marking runs in its own try so it still happens after a failed parse, over whatever the
		// adapter already holds.
		try {
			notidown(listdata, (List<JCbean>) adpter.getdata());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_tv:

			break;

		case R.id.titlebar_left_img:

			break;
		case R.id.titlebar_right_tv:

			break;
		case R.id.titlebar_right_img:

			break;
		case R.id.titlebar_right_img2:

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			if (adpter != null && adpter.ischange) {
				setResult(1, intent);
			} else {
				setResult(0, intent);
			}
			finish();

		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private void closeinput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Requests page number page with size 50 and the app's package name. On success the field page
	 * becomes page plus one; on failure it stays, so the next bottom load retries.
	 */
	public void initdata(final int page) {
		String path = "http://emoji-service.example/Json/Mothed/Service/emjoe_getlistemojes.php?_package="+getApplication().getPackageName()+"&size=50&page=" + page;
		FinalHttp http = new FinalHttp();
		http.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listview.onDropDownComplete();
				listview.onBottomComplete();
				ToastUtil.showToast(ObtavanListActivity.this, strMsg, 2000);
				super.onFailure(t, errorNo, strMsg);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				Log.i("aa", t.toString() + "<<<<<<back");
				try {
					JbaseBean Basebean = JSON.parseObject(t.toString(), JbaseBean.class);
					if (Basebean.J_return) {
						// Page 0 replaces the list and saves the raw response as the cache file;
						// later pages are appended to the adapter's list.
						if (page == 0) {
							adpter.setdata(Basebean.J_data);
							FileCache.saveBusinesinfoFile(t.toString(), cachefilename);

						} else {
							List<JCbean> jdata = (List<JCbean>) adpter.getdata();
							jdata.addAll(Basebean.J_data);
							adpter.setdata(jdata);
						}

						adpter.notifyDataSetChanged();
						ObtavanListActivity.this.page = page + 1;
						try {
							if (Basebean.J_data.size() == 0) {
								Jhandler.sendEmptyMessage(1);
							}
							listview.onDropDownComplete();
							listview.onBottomComplete();
							// Again the total is tested: after 50 then 10 items the total is 60,
							// so auto-loading stays on and stops only when an empty page posts
							// message 1.
							if (adpter.getdata().size() < 50) {
								listview.setOnBottomStyle(false);
								listview.setFooterDefaultText("....");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {

						ToastUtil.showToast(ObtavanListActivity.this, R.string.parse_getdata_err, 2000);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(ObtavanListActivity.this, R.string.parse_json_err, 2000);
				}
				try {
					notidown(listdata, (List<JCbean>) adpter.getdata());
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

		});

	}

	/**
	 * Compares every list item with every stored row by the "Name" value, 50 items against 10 rows
	 * making 500 comparisons, and sets mark to 1 on any match. Marks are never cleared here, and a
	 * row with no Name makes getAsString return null so the equals call throws to the caller.
	 */
	private void notidown(List<ContentValues> listdata, List<JCbean> data) {

		for (JCbean bean : data) {
			for (ContentValues values : listdata) {

				if (values.getAsString("Name").equals(bean.Name)) {
					bean.mark = 1;

				}

			}
		}

		adpter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent();
			try {
				// The try lets Up still finish when adpter is null, as after the no_net layout;
				// the result codes match the Back key handler.
				if (adpter.ischange) {
					setResult(1, intent);
				} else {
					setResult(0, intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
