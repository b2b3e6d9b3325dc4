/*
 * Shows a paged list of JCbean items fetched 20 at a time from the emoji service, with a
 * first-page file cache and optional interstitial ads. When the screen is not offline without a
 * cache, initview wires the DropDownListView so that reaching the bottom calls initdata(page). The
 * page field is the next page to request: it starts at 0, becomes 1 after a cache read, and
 * becomes the requested page plus one after each successful fetch. Ads run only when the
 * "baidussp_load" preference is 1, and a stored click date picks which network shows.
 */
package com.obtavan.jyx.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.obtavan.jyx.adapter.ObtavanDashiAdpter;
import com.obtavan.jyx.bean.JCbean;
import com.obtavan.jyx.bean.JbaseBean;
import com.obtavan.jyx.uitl.FileCache;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.NetWorkUtil;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.ToastUtil;
import com.jyx.uitl.XUtil;
import com.jyx.view.DropDownListView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class ObtavanBBsImageActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	private ActionBar actionBar;
	private ObtavanDashiAdpter adpter;
	private int baisusspMark;
	private int page = 0;
	private DropDownListView listview;
	private List<JCbean> data = new ArrayList<JCbean>();
	/**
	 * Serves only as the key of the cached first-page response; initdata saves its page-0 response
	 * under this name.
	 */
	String cachefilename = "http://emoji-service.example/Json/Mothed/Service/selecte_emojedashi.php?size=20&page=1";
	private InterstitialAd interAd;
	/**
	 * Created on the thread that constructs the activity, so message 1 runs later on that thread's
	 * loop; it ends the list's loading states and shows the loaded text in the footer.
	 */
	private Handler Jhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listview.onDropDownComplete();
				listview.onBottomComplete();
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
		actionBar.setTitle(R.string.menu_obtavan_dashi);

		// When offline and without a cached first page, only the no_net layout is shown and
		// initview never runs, so listview and adpter stay null and no ad is requested.
		if (!NetWorkUtil.getinitstance().isnetnow(this) && !FileCache.fileexist(cachefilename)) {

			setContentView(R.layout.no_net);
		} else {
			setContentView(R.layout.obtavan_dashi_ui);
			initview();
		baisusspMark=	Sharedpreference.getinitstance(this).getint("baidussp_load");
			int	flag=Sharedpreference.getinitstance(ObtavanBBsImageActivity.this).getint("baidussp_load");
			// Flag 1 enables an interstitial. If the date stored when a Baidu ad was last clicked
			// equals today, the GDT ad is shown instead; on any other day the Baidu ad is shown,
			// so a click switches networks until the date changes.
			if(flag==1){
			String adClickDate=Sharedpreference.getinitstance(ObtavanBBsImageActivity.this).getstring(ObtavanBBsImageActivity.class.getName()+"j_data");
					if(adClickDate.equals(XUtil.GetNowdata())){
						showAD();
					}else{
						showbaidu();
					}
			}	
		}
	}
	InterstitialAD iad;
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
		// Uses the field directly; getIAD just above has made sure it is set.
		iad.loadAD();
	}
	private void initview() {
		listview = (DropDownListView) findViewById(R.id.list);
		listview.setOnBottomStyle(true);
		listview.setAutoLoadOnBottom(true);
		listview.setDropDownStyle(false);
		listview.setFooterDefaultText("...");
		adpter = new ObtavanDashiAdpter();
		adpter.setactivity(this);
		adpter.setdata(data);
		listview.setAdapter(adpter);
		listview.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initdata(page);

			}
		});
		// The timestamp key uses ObtavanListActivity's class name, so a network load on either
		// screen restarts the window for both.
		long lastLoad = Sharedpreference.getinitstance(this).getlong(ObtavanListActivity.class.getName() + "_Http");
		long sinceLastLoad = System.currentTimeMillis() - lastLoad;
		// A zero timestamp means no load was ever recorded, which forces the network. The
		// timestamp is written only in the else branch, so a network load caused by a missing
		// cache file inside the window does not restart it.
		if (lastLoad != 0 && sinceLastLoad / 1000 / 60 <= 5) {
			Log.i("aa", "run cache");
			if (FileCache.fileexist(cachefilename)) {
				String str = FileCache.readFileByLines(cachefilename);
				parsejson(str);
				// parsejson ran with page still 0, replacing the adapter data; the next bottom
				// load then asks for page 1.
				page = 1;
				Log.i("aa", "run parsejson");
			} else {
				initdata(page);
				Log.i("aa", "run  http xj");

			}

		} else {

			Log.i("aa", "run http");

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
				} else {

					List<JCbean> jdata = (List<JCbean>) adpter.getdata();
					jdata.addAll(Basebean.J_data);
					adpter.setdata(jdata);
					if (page == 0) {
						FileCache.saveBusinesinfoFile(t.toString(), cachefilename);
					}
				}
				adpter.notifyDataSetChanged();
				try {
					if (Basebean.J_data.size() == 0) {
						Jhandler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				listview.setFooterDefaultText("....");
				ToastUtil.showToast(this, R.string.parse_getdata_finsh, 2000);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.parse_json_err, 2000);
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

	private void closeinput() {
		// Hides the soft keyboard only when the window already has a decor view; peekDecorView
		// does not create one.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Fetches page number page of 20 items asynchronously; the parameter shadows the field, so the
	 * callback updates the field through ObtavanBBsImageActivity.this. On failure page is left
	 * unchanged, so the next bottom load retries the same page.
	 */
	public void initdata(final int page) {
		/**
		 * selecte_emojedashi
		 */
		String path = "http://emoji-service.example/Json/Mothed/Service/selecte_emojedashi.php?size=20&page=" + page;
		FinalHttp http = new FinalHttp();
		http.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listview.onDropDownComplete();
				listview.onBottomComplete();
				ToastUtil.showToast(ObtavanBBsImageActivity.this, strMsg, 2000);
				super.onFailure(t, errorNo, strMsg);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				Log.i("aa", t.toString() + "<<<<<<back");
				try {
					JbaseBean Basebean = JSON.parseObject(t.toString(), JbaseBean.class);
					if (Basebean.J_return) {
						// Page 0 replaces the list and rewrites the cache file with the raw
						// response; later pages are appended.
						if (page == 0) {
							adpter.setdata(Basebean.J_data);
							FileCache.saveBusinesinfoFile(t.toString(), cachefilename);
						} else {
							List<JCbean> jdata = (List<JCbean>) adpter.getdata();
							jdata.addAll(Basebean.J_data);
							adpter.setdata(jdata);
						}
						adpter.notifyDataSetChanged();
						ObtavanBBsImageActivity.this.page = page + 1;
						try {
							if (Basebean.J_data.size() == 0) {
								Jhandler.sendEmptyMessage(1);
							}
							listview.onDropDownComplete();
							listview.onBottomComplete();
							// A page shorter than 20 is taken as the last one and auto-loading
							// stops. For example, 20 items keeps it on and 7 items turns it off.
							if (Basebean.J_data.size() < 20) {
								listview.setOnBottomStyle(false);
								listview.setFooterDefaultText("....");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						listview.setFooterDefaultText("....");
						ToastUtil.showToast(ObtavanBBsImageActivity.this, R.string.parse_getdata_finsh, 2000);
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(ObtavanBBsImageActivity.this, R.string.parse_json_err, 2000);
				}

				super.onSuccess(t);
			}

		});

	}

	
	  /**
	   * Builds a new Baidu interstitial on each call and shows it as soon as it is ready.
	   */
	  private void showbaidu() {
	        interAd = new InterstitialAd(this, "YOUR_BAIDU_AD_PLACE_ID");
	        interAd.setListener(new InterstitialAdListener() {

	            @Override
	            public void onAdReady() {
	                interAd.showAd(ObtavanBBsImageActivity.this);
	            }
	            @Override
	            public void onAdPresent() {

	            }

	            @Override
	            public void onAdFailed(String reason) {
	            	

	            }

	            @Override
	            public void onAdDismissed() {

	            }

				@Override
				public void onAdClick(InterstitialAd ad) {
					// Stores today's date so that the next opening of this screen on the same day
					// picks the GDT ad in onCreate.
					Sharedpreference.getinitstance(ObtavanBBsImageActivity.this).setstring(ObtavanBBsImageActivity.class.getName()+"j_data", XUtil.GetNowdata());
				}

	        }); 
	       
	        interAd.loadAd();
	    }
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
