// Stand-in for the Baidu ad SDK's SplashAd: serves no ad, leaves the container empty and
// reports that to its listener when one is given.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

public class SplashAd {

	public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String adPlaceId,
			boolean canClick) {
		Log.i("AdStandIn", "SplashAd adPlaceId=" + adPlaceId + ": no ad");
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailed("no ad");
			}
		});
	}
}
