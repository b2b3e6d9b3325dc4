// Stand-in for the ad loader of the image pages: serves no ad and leaves the container empty.
package com.core.app.util;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

public class AdLoader {

	public void loadAd(LinearLayout container, Activity activity, String id) {
		Log.i("AdStandIn", "AdLoader loadAd, id=" + id + " in " + activity.getClass().getSimpleName() + ": no ad");
	}
}
