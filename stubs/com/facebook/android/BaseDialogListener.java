/*
 * Stand-in for the Facebook sample app's BaseDialogListener: a dialog listener whose error and
 * cancel callbacks only log, so a subclass overrides onComplete alone.
 */
package com.facebook.android;

import android.util.Log;

public abstract class BaseDialogListener implements Facebook.DialogListener {

	private static final String TAG = "BaseDialogListener";

	public void onFacebookError(FacebookError e) {
		Log.d(TAG, "facebook error: " + e.getMessage());
	}

	public void onError(DialogError e) {
		Log.d(TAG, "dialog error: " + e.getMessage());
	}

	public void onCancel() {
		Log.d(TAG, "cancelled");
	}
}
