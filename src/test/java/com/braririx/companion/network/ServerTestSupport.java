package com.braririx.companion.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the account, sync and settings tests: server, fresh singletons, waiting, dialogs. */
public class ServerTestSupport {

	/** Starts the stand-in server afresh and gives the app a fresh database. */
	public static DataBaseHelper startServerAndDatabase() throws Exception {
		StubServer.start();
		resetSingletons();
		DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
		db.createDataBase();
		return db;
	}

	/** The app's helpers keep the first context they get; each test has a new application. */
	public static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] {DataBaseHelper.class, PregnancyHelper.class, SyncHelper.class}) {
			Field f = c.getDeclaredField("sInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	public static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(R.string.preferences_name), Context.MODE_PRIVATE);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background tasks and the main looper run until the condition holds (30 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1200 && !condition.call(); i++) {
			idle();
			Thread.sleep(25);
		}
		idle();
		assertTrue("timed out", condition.call());
	}

	/** Waits until no sync runs. */
	public static void waitForSync() throws Exception {
		waitFor(() -> !prefs().getBoolean(SyncHelper.IS_SYNCING, false));
	}

	/** All the text the latest dialog shows. */
	public static String dialogText() {
		return dialogText(ShadowDialog.getLatestDialog());
	}

	/** All the text a dialog shows, or "" when it is not showing. */
	public static String dialogText(Dialog d) {
		if (d == null || !d.isShowing())
			return "";
		StringBuilder sb = new StringBuilder();
		if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null)
			sb.append(shadowOf((AlertDialog) d).getMessage()).append('\n');
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** The Authorization header as LoginTask builds it. */
	public static String basic(int id, String email, String password) {
		return "Basic " + Base64.encodeToString((id + "_" + email + ":" + password).getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
	}

	/** Posts a body to one of the app's endpoints as the app does, returning the reply body. */
	public static String post(int urlId, String authorization, String body) {
		Context app = RuntimeEnvironment.getApplication();
		Header[] headers = authorization == null
			? new Header[] {new BasicHeader("Content-Type", "application/json; charset=utf-8")}
			: new Header[] {new BasicHeader("Content-Type", "application/json; charset=utf-8"), new BasicHeader("Authorization", authorization)};
		return HTTPHelper.doRequest(app.getString(urlId), 1, null, headers, body);
	}
}
