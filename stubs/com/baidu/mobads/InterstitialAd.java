// Stand-in for the Baidu ad SDK's InterstitialAd: serves no ad, reports that to its listener.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private final String adPlaceId;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String adPlaceId) {
		this.adPlaceId = adPlaceId;
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		Log.i("AdStandIn", "InterstitialAd loadAd, adPlaceId=" + adPlaceId + ": no ad");
		final InterstitialAdListener l = listener;
		if (l == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onAdFailed("no ad");
			}
		});
	}

	public void showAd(Activity activity) {
		Log.i("AdStandIn", "InterstitialAd showAd, adPlaceId=" + adPlaceId + ": nothing to show");
	}
}
