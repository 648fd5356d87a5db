/*
 * Opens a full-screen web page from the "ABOUT_URL" extra with JavaScript and plugins turned on.
 */
package com.braririx.companion;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebPageExternal extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webpage);
		
		WebView mWebView = (WebView) findViewById(R.id.webpage);
		// Setting a plain WebViewClient makes link navigation load in this WebView.
		mWebView.setWebViewClient(new WebViewClient());

		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		Bundle bundle = getIntent().getExtras();
		
		// Needs the extras bundle to be present; without it this call throws.
		String url = bundle.getString("ABOUT_URL");
		
		mWebView.loadUrl(url);
	}

}
