// Stand-in for the GDT ad SDK's BannerView: an empty FrameLayout that serves no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

	private final ADSize size;
	private final String appId;
	private final String posId;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.size = size;
		this.appId = appId;
		this.posId = posId;
	}

	public void setRefresh(int seconds) {
	}

	public void loadAD() {
		Log.i("AdStandIn", "BannerView loadAD, size=" + size + " appId=" + appId + " posId=" + posId + ": no ad");
	}
}
