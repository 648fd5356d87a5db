/*
 * Stand-in for the Facebook sample app's SessionEvents, which told registered listeners of
 * sign-in results. The app registers none, so these only log.
 */
package com.facebook.android;

import android.util.Log;

public class SessionEvents {

	private static final String TAG = "SessionEvents";

	public static void onLoginSuccess() {
		Log.d(TAG, "login success");
	}

	public static void onLoginError(String error) {
		Log.d(TAG, "login error: " + error);
	}
}
