// Stand-in for the Baidu push SDK's PushManager: no push service is started; it only logs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i("PushStandIn", "startWork " + apiKey);
	}
}
