/*
 * Stand-in for the old Facebook Android SDK's com.facebook.android.Facebook (sign-in dialog and
 * Graph requests). The service it spoke to can't be had here, so this one signs in at once,
 * answers "me" with a fixed user, and keeps every post (a POST request or a feed dialog) in
 * POSTED, where a test can read it. Nothing leaves the device.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {

	/** Ask for the sign-in dialog even when a Facebook app is installed. */
	public static final int FORCE_DIALOG_AUTH = -1;

	/** The token that a sign-in to the stand-in hands out. */
	public static final String STAND_IN_TOKEN = "stand-in-token";

	/** One post kept by the stand-in: the Graph path or dialog action and its parameters. */
	public static final class Post {
		public final String path;
		public final Bundle params;

		Post(String path, Bundle params) {
			this.path = path;
			this.params = params;
		}
	}

	/** Every post made to the stand-in, oldest first. */
	public static final List<Post> POSTED = new ArrayList<Post>();

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public Facebook(String appId) {
		mAppId = appId;
	}

	/** Signs in at once; the listener hears of it on the main thread, as after a dialog. */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		mAccessToken = STAND_IN_TOKEN;
		mAccessExpires = 0;
		final Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
		}
		if ("POST".equals(httpMethod)) {
			POSTED.add(new Post(graphPath, new Bundle(params)));
			return "{\"id\":\"" + POSTED.size() + "\"}";
		}
		if ("me".equals(graphPath)) {
			return "{\"id\":\"1\",\"name\":\"Stand-in User\"}";
		}
		return "false";
	}

	/** A "feed" dialog posts its parameters at once, as if the user pressed Share. */
	public void dialog(Context context, String action, Bundle parameters,
			final DialogListener listener) {
		POSTED.add(new Post(action, new Bundle(parameters)));
		final Bundle values = new Bundle();
		values.putString("post_id", String.valueOf(POSTED.size()));
		mHandler.post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public String getAppId() {
		return mAppId;
	}
}
