/*
 * Opens a full-screen web page whose address comes from the launching intent's "ABOUT_URL" extra,
 * and loads links tapped on it in the same view.
 */
package com.braririx.companion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebPage extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webpage);

		WebView mWebView = (WebView) findViewById(R.id.webpage);
		mWebView.setWebViewClient(new MyWebViewClient());

		Bundle bundle = getIntent().getExtras();

		// The intent must carry an extras bundle; if it is missing, getString is called on null
		// and throws.
		String url = bundle.getString("ABOUT_URL");

		mWebView.loadUrl(url);
	}

	/**
	 * Loads each link itself and returns true, so navigation stays in this WebView.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);

			return (true);
		}
	}
}
