/*
 * Shows a list of images from one service request, saving that response so the list is fetched at
 * most once per day after a successful load. The date of the last good fetch is stored in shared
 * preferences under the class name plus "_data", and the raw response is cached through FileCache,
 * keyed by the request URL. On a later start the same day, the cached response is read instead,
 * falling back to the network if the file is missing. Both paths feed the adapter the same way:
 * each entry's image_url and its end value minus one. With no network at creation, only the no_net
 * layout is shown.
 */
package com.obtavan.jyx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.obtavan.jyx.adapter.ImageAdpter;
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

public class ImageListActivity extends BaseSwipeBackActivity implements View.OnClickListener{
	private  DropDownListView listview;
	private  ImageAdpter adpter;
	/**
	 * Starts at 0 and is what the first network load receives.
	 */
	private   int page=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setnotififull();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(R.string.res_6);
		if(!NetWorkUtil.getinitstance().isnetnow(this))
		{
			setContentView(R.layout.no_net);
		}
		else{
			setContentView(R.layout.obtavan_dashi_ui);
			initview();
		}
	}
	
	InterstitialAD iad;
	private InterstitialAD getIAD() {
		    if (iad == null) {
		    	iad = new InterstitialAD(this, "YOUR_GDT_APP_ID","YOUR_GDT_POSITION_ID");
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
	
	private void initview()
	{
		listview=(DropDownListView) findViewById(R.id.list);
		// Bottom loading and pull-down are both off, so the list comes from a single request.
		listview.setOnBottomStyle(false);
		listview.setAutoLoadOnBottom(false);
		listview.setDropDownStyle(false);
		listview.setFooterDefaultText("...");
		adpter=new ImageAdpter();
		adpter.setactivity(this);
		// The adapter starts with an empty list. Entries are pushed in through the setiamgepath
		// and setCount calls.
		adpter.setdata(data);
		listview.setAdapter(adpter);
		// This local string shadows the list field. It holds the date of the last successful
		// fetch.
		String data=Sharedpreference.getinitstance(this).getstring(ImageListActivity.class.getName()+"_data");
		// Example: if the stored value equals today's date string, the cache is read; otherwise
		// the network is asked.
		if(data.equals(XUtil.GetNowdata()))
		{
			initcache();//初始化读取缓存
		}
		else{
			initdata(page);
		}
		// Today's date is stored once the network's list arrives (initdata). If the cache file is
		// still missing later that day, initcache falls back to the network.
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case 0:
			break;

		default:
			break;
		}
		
	}
	private void closeinput() 
	{
		View view = getWindow().peekDecorView();
		if (view != null) {
			 InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		}
	}
	
	private List<JCbean> data=new ArrayList<JCbean>();
	/**
	 * Also used as the FileCache key, so the network save and the cache read refer to the same
	 * file.
	 */
	String path="http://service.example/Json/Mothed/Service/getsb_image.php?";
	public void initdata(int page)
	{
		FinalHttp http=new FinalHttp();
		http.get(path, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ToastUtil.showToast(ImageListActivity.this, strMsg,2000);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				Log.i("aa", t.toString());
				try {
					JbaseBean Basebean=JSON.parseObject(t.toString(), JbaseBean.class);
					if(Basebean.J_return)
					{
						for (JCbean bean : Basebean.J_data) {
							adpter.setiamgepath(bean.image_url);
							// end is parsed as an integer and reduced by one. For example, "12"
							// sets a count of 11. A value that is not a number throws, and the
							// outer catch shows the JSON error toast.
							adpter.setCount(Integer.parseInt(bean.end)-1);
							adpter.notifyDataSetChanged();
							FileCache.saveBusinesinfoFile(t.toString(), path);//存入数据
						}
						Jhandler.sendEmptyMessage(1);//读取完成
						// The date is stored only after a J_return of true. A false result or a
						// parse error leaves the old date, so the next start fetches again.
						Sharedpreference.getinitstance(ImageListActivity.this).setstring(ImageListActivity.class.getName()+"_data", XUtil.GetNowdata());//存入当前时间
					}
					else {
						ToastUtil.showToast(ImageListActivity.this, R.string.parse_getdata_err,2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(ImageListActivity.this, R.string.parse_json_err,2000);
				}
				
			}
		});
	}
	
	/**
	 * Message 1 closes the list's loading states and keeps bottom loading off after the content is
	 * in.
	 */
	private Handler Jhandler=new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listview.onDropDownComplete();
				listview.onBottomComplete();
				listview.setOnBottomStyle(false);
				listview.setFooterDefaultText("...");
				break;
			}
		};
	};
	
	private void initcache()//初始化本地缓存
	{
		// When the file exists but holds J_return false, nothing is added and no message is shown.
		if(FileCache.fileexist(path))
		{
			String t= FileCache.readFileByLines(path);
			try {
				JbaseBean Basebean=JSON.parseObject(t.toString(), JbaseBean.class);
				if(Basebean.J_return)
				{
					for (JCbean bean : Basebean.J_data) {
						adpter.setiamgepath(bean.image_url);
						adpter.setCount(Integer.parseInt(bean.end)-1);
						adpter.notifyDataSetChanged();
					}
					Jhandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(this, R.string.parse_json_err,2000);
			}
		}
		else{
			// The date says today's data was fetched but the file is gone, so the first page is
			// requested again.
			initdata(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's up arrow closes this screen.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

}
