// Stand-in for the Tencent QQ SDK's Tencent: shares nothing and reports that QQ isn't there.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Share to QQ. */
	public void f(Activity activity, Bundle params, IUiListener listener) {
		Log.i("ShareStandIn", "Tencent share, appId=" + appId + " params=" + params + ": QQ is not installed");
		if (listener != null)
			listener.onError(new UiError("QQ is not installed"));
	}
}
