// Stand-in for the Baidu ad SDK's banner AdView: an empty view that serves no ad and
// reports that to its listener.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private final String adPlaceId;

	public AdView(Context context, String adPlaceId) {
		super(context);
		this.adPlaceId = adPlaceId;
	}

	public void setListener(final AdViewListener listener) {
		Log.i("AdStandIn", "AdView setListener, adPlaceId=" + adPlaceId + ": no ad");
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
