// Stand-in for the Baidu ad SDK's SplashAdListener.
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdFailed(String reason);
}
