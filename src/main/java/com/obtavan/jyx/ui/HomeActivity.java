/*
 * Builds the home screen: a title logo, a "next" button and a set of tiles, each of which opens a
 * different activity through one shared click handler. Ads and the sign-in entry depend on the
 * stored int "baidussp_load". When it equals 1, a banner is attached unless today's ad clicks have
 * reached three, an interstitial is loaded and shown once it arrives, and onResume shows the
 * sign-in entry only when the date saved under DATAKEY is not today's. With any other value, no
 * ads are shown and the sign-in entry stays hidden.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import org.json.JSONObject;

public class HomeActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	public static final String DATAKEY="datakey";
	/**
	 * Container the banner ad is appended to. It is looked up in initview just before ininadivew
	 * needs it.
	 */
	private LinearLayout Padview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setnotififull();
		// The layout is set ahead of super.onCreate, and initview runs only after both, so every
		// id it looks up is already inflated.
		setContentView(R.layout.home);
		super.onCreate(savedInstanceState);
		Drawable dr = getResources().getDrawable(R.drawable.title_logo);
		initview(dr);
	}

	private void initview(Drawable dr) {
		TextView TitleView = (TextView) findViewById(R.id.title);
		TitleView.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
		Button nextView = (Button) findViewById(R.id.next);
		nextView.setText(R.string.save_name);
		nextView.setVisibility(View.VISIBLE);
		nextView.setOnClickListener(this);
		findViewById(R.id.l1).setOnClickListener(this);
		findViewById(R.id.l2).setOnClickListener(this);
		findViewById(R.id.l3).setOnClickListener(this);
		findViewById(R.id.l5).setOnClickListener(this);
		findViewById(R.id.l6).setOnClickListener(this);
	    findViewById(R.id.sign_id).setOnClickListener(this);
	    // The sign-in entry starts hidden. Only onResume can make it visible, and only while the
	    // ad flag is 1.
	    findViewById(R.id.sign_id).setVisibility(View.GONE);
	    Padview=(LinearLayout) this.findViewById(R.id.f_idview);
	    // This must come after the Padview lookup, because the banner is added to that container.
	    ininadivew();
	    if(Sharedpreference.getinitstance(this).getint("baidussp_load")==1)
	    {
	    	showAD();
	    }
	    
	}

	@Override
	public void onClick(View v) {
		// One intent serves every case. Ids without a case fall to default and start nothing.
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.l1:
			intent.setClass(this, MadeObtavanActivity.class);
			startActivity(intent);
			break;
		case R.id.next:
			intent.setClass(this, SbChatActivity.class);
			startActivity(intent);
			break;
		case R.id.l5:
			intent.setClass(this, ChatActivity.class);
			startActivity(intent);
			break;
		case R.id.l6:
			intent.setClass(this, ObtavanBBsImageActivity.class);
			startActivity(intent);
			break;
		case R.id.l2:
			intent.setClass(this, MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.l3:
			intent.setClass(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		case R.id.sign_id:
			intent.setClass(this, SigninActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	 
	@Override
	protected void onResume() {
		// When the flag is not 1, this whole block is skipped and the sign-in entry keeps the GONE
		// state set in initview.
		if(Sharedpreference.getinitstance(this).getint("baidussp_load")==1)
	    {
		String data=Sharedpreference.getinitstance(this).getstring(DATAKEY);
		try {
			// The date saved under DATAKEY is compared with today's date string. If it matches,
			// the entry is hidden; if it is absent or from another day, it is shown. An exception
			// is printed and leaves the visibility as it was.
			if(XUtil.GetNowdata().equals(data))
			{
				findViewById(R.id.sign_id).setVisibility(View.GONE);
			}
			else {
				findViewById(R.id.sign_id).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
		super.onResume();
	}
	
	private void ininadivew()
	{
		// Only flag value 1 builds a banner. Every other value reaches default and adds nothing.
		int baidumsspmark=Sharedpreference.getinitstance(this).getint("baidussp_load");
		switch (baidumsspmark) {
		case 1://百度广告
			AdView xadview=new AdView(this,"YOUR_BAIDU_AD_PLACE_ID");
			xadview.setListener(new AdViewListener() {
	            @Override
	            public void onAdSwitch() {
	            }
	        	
	            @Override
	            public void onAdShow(JSONObject info) {
	            }

	            @Override
	            public void onAdReady(AdView adView) {
	            }

	            @Override
	            public void onAdFailed(String reason) {
	            }

	            @Override
	            public void onAdClick(JSONObject info) {
	            	// Clicks are counted under a key that is today's date string itself, so each
	            	// new day reads and increments a different key.
	            	int clickCount=Sharedpreference.getinitstance(HomeActivity.this).getint(XUtil.GetNowdata());//获取当天点击次数
	            	Sharedpreference.getinitstance(HomeActivity.this).setint(XUtil.GetNowdata(), clickCount+1);
	            }
	        });
				// The count is read once, when the banner is built. Example: with 2 clicks stored,
				// 2 < 3 and the banner is added. After a third click the count is 3, and the
				// banner is left out the next time the activity is created.
				if(Sharedpreference.getinitstance(this).getint(XUtil.GetNowdata())<3)
				{
					 Padview.addView(xadview);   
				}
			break;
		default:
			break;
		} 
	} 
	
	InterstitialAD iad;
	/**
	 * Created lazily and kept in iad. showAD uses the field directly, which works only because
	 * this call has assigned it first.
	 */
	private InterstitialAD getIAD() {
		    if (iad == null) {
		    	iad = new InterstitialAD(this, "YOUR_GDT_APP_ID","YOUR_GDT_POSITION_ID");
		    }
		    return iad;
	}
	
	/**
	 * The listener is set before loadAD so that onADReceive can show the ad as soon as it is
	 * received. A failed load only logs the error code.
	 */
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
	
}
