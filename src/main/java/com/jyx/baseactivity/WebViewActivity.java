/*
 * A screen that is only a WebView built in code, with an up arrow that closes it.
 */
package com.jyx.baseactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page whose address comes as the "intentkey_value" extra; links open in the same
 * view.
 */
public class WebViewActivity extends BaseSwipeBackActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient a clicked link would be handed to another app. With the default
		// client the WebView loads the link itself.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		String url = getIntent().getStringExtra("intentkey_value");
		// With no extra, the page stays blank instead of failing.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow has the id android.R.id.home. Pressing it finishes this screen and returns
		// to the one beneath.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
