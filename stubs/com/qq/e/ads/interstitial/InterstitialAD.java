// Stand-in for the GDT ad SDK's InterstitialAD: serves no ad, reports that to its listener.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAD {

	/** Error code passed to onNoAD: there is no ad. */
	private static final int NO_AD = 5004;

	private final String appId;
	private final String posId;
	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
		this.appId = appId;
		this.posId = posId;
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		Log.i("AdStandIn", "InterstitialAD loadAD, appId=" + appId + " posId=" + posId + ": no ad");
		final AbstractInterstitialADListener l = listener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onNoAD(NO_AD);
			}
		});
	}

	public void show() {
		Log.i("AdStandIn", "InterstitialAD show, appId=" + appId + " posId=" + posId + ": nothing to show");
	}
}
