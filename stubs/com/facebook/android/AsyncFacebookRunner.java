/*
 * Stand-in for the old Facebook Android SDK's AsyncFacebookRunner, which ran Graph requests on a
 * worker thread. The app only creates one, so it just holds the Facebook object.
 */
package com.facebook.android;

public class AsyncFacebookRunner {

	Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}
}
