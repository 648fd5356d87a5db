/*
 * Robolectric tests of link handling. An external deep link is turned into a VIEW intent for its
 * web address. Both web page screens load the URL passed as ABOUT_URL. Relative image sources in
 * HTML are pointed at the assets folder, and the web view client consumes a null URL without
 * starting anything.
 */
package com.braririx.companion;

import static com.braririx.companion.CoreTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	@Test
	public void externalLinkOpensItsWebTargetAndClosesOnReturn() {
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://com.braririx.companion/external/https:/example.org/care/week-12"));
		org.robolectric.android.controller.ActivityController<ExternalLinkInterceptor> controller =
				Robolectric.buildActivity(ExternalLinkInterceptor.class, link).setup();

		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.org/care/week-12", opened.getDataString());

		// Back from the browser: the empty interceptor finishes instead of opening the page again.
		controller.pause().stop().restart().start();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void webPagesShowTheirAboutUrl() {
		for (Class<? extends Activity> page : java.util.Arrays.asList(WebPage.class, WebPageExternal.class)) {
			Intent intent = new Intent(app(), page).putExtra("ABOUT_URL", "file:///android_asset/about.html");
			Activity activity = Robolectric.buildActivity(page, intent).setup().get();
			WebView view = (WebView) activity.findViewById(R.id.webpage);
			assertEquals("file:///android_asset/about.html", shadowOf(view).getLastLoadedUrl());
		}
	}

	@Test
	public void pageImagesComeFromTheAssetsAndEmptyLinksOpenNothing() {
		assertEquals("<img src=\"file:///android_asset/a.png\">", Utils.parseHTML("<img src=\"a.png\">"));
		AbstractPregComp screen = Robolectric.buildActivity(TOS.class).setup().get();
		// True means the client handled the load itself, so the WebView loads nothing; the next
		// line checks that no activity was started either.
		assertTrue(screen.new PregCompWebViewClient().shouldOverrideUrlLoading(new WebView(screen), (String) null));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
