/*
 * Robolectric tests of the Social screen: picking a status on the wheel, and sharing the text box
 * by email, Twitter and Facebook through its context menu, where item ids 0, 1 and 2 stand for
 * those three. Setup marks the full version as paid and clears the Facebook class's record of
 * posts, so each test counts only its own. tearDown clears the paid flag again.
 */
package com.braririx.companion.social;

import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.paid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.R;
import com.facebook.android.FBHelper;
import com.facebook.android.Facebook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import kankan.wheel.widget.WheelView;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private Social mSocial;

	@Before
	public void setUp() throws Exception {
		CoreTestSupport.freshApp();
		// Social is a full-version screen: the user pays, and the app's billing query caches it.
		paid(true, Social.class);
		// Emptied so the size check in the Facebook test counts only this test's post.
		Facebook.POSTED.clear();
		mSocial = Robolectric.buildActivity(Social.class).setup().get();
		idle();
	}

	@After
	public void tearDown() {
		// Clears the cached purchase so later tests see the unpaid app.
		paid(false, Social.class);
	}

	private EditText box() {
		return (EditText) mSocial.findViewById(R.id.status_text);
	}

	private static void touch(WheelView wheel, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// One event with down time and event time both set to now, at x = 100 and the given y.
		MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
		wheel.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void statusPickedOnWheelFillsTheBox() {
		// A fill-in status keeps its trailing space, so typed words stay apart.
		assertEquals("Today I feel ", box().getText().toString());
		box().setText("typed by hand");

		// Drag the wheel up by two rows: the third status comes to the middle.
		WheelView wheel = (WheelView) mSocial.findViewById(R.id.wheelview);
		// A row is 40 dp, converted to pixels by the display density; the drag runs from row 4 up
		// to row 2.
		float row = 40 * mSocial.getResources().getDisplayMetrics().density;
		touch(wheel, MotionEvent.ACTION_DOWN, 4 * row);
		touch(wheel, MotionEvent.ACTION_MOVE, 3 * row);
		touch(wheel, MotionEvent.ACTION_MOVE, 2 * row);
		touch(wheel, MotionEvent.ACTION_UP, 2 * row);

		// The wheel's pick replaces the text typed by hand.
		assertEquals(mSocial.getString(R.string.FirstPrenatalAppt), box().getText().toString());
	}

	@Test
	public void emailAndTwitterSharesCarryTheText() {
		String text = "Tom & Jerry #1 fan? Yes";
		box().setText(text);

		mSocial.onContextItemSelected(new RoboMenuItem(0));
		Intent chooser = shadowOf(mSocial).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(mSocial.getString(R.string.EMAIL_SUBJECT), email.getStringExtra(Intent.EXTRA_SUBJECT));

		mSocial.onContextItemSelected(new RoboMenuItem(2));
		Intent tweet = shadowOf(mSocial).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		Uri uri = tweet.getData();
		assertEquals("twitter.com", uri.getHost());
		// getQueryParameter decodes the query, so "&" and "#" in the text must come through
		// unchanged, with the hashtag added.
		assertEquals(text + " #pregnancycompanion", uri.getQueryParameter("text"));
	}

	@Test
	public void facebookShareReachesTheStandIn() {
		box().setText("Felt the baby move today");

		mSocial.onContextItemSelected(new RoboMenuItem(1));
		idle();

		assertEquals(1, Facebook.POSTED.size());
		assertEquals("me/feed", Facebook.POSTED.get(0).path);
		assertEquals("Felt the baby move today", Facebook.POSTED.get(0).params.getString("message"));
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(alert);
		assertEquals(mSocial.getString(R.string.FacebookPostSucceded), alert.getTitle().toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// A post that fails on the network is reported as failed.
		FBHelper.mFacebook = new Facebook(Social.APP_ID) {
			public String request(String path, Bundle params, String method) throws IOException {
				if ("POST".equals(method))
					throw new IOException("offline");
				return super.request(path, params, method);
			}
		};
		FBHelper.mFacebook.setAccessToken(Facebook.STAND_IN_TOKEN);
		// Called directly, with no idle() after, so the failure dialog is checked as soon as the
		// call returns.
		mSocial.postFacebookStatusNoDialog();
		assertEquals(mSocial.getString(R.string.FacebookPostFailed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
