package com.braririx.companion.network;

import static com.braririx.companion.CoreTestSupport.app;
import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.CoreTestSupport.resetSingletons;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.stubserver.StubServer;

import java.util.concurrent.Callable;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.robolectric.shadows.ShadowDialog;

/** Shared by the account, sync and settings tests: server, fresh singletons, waiting, dialogs. */
public class ServerTestSupport {

	/** Starts the stand-in server afresh and gives the app a fresh database. */
	public static DataBaseHelper startServerAndDatabase() throws Exception {
		StubServer.start();
		resetSingletons();
		return freshDatabase();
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
		Header[] headers = authorization == null
			? new Header[] {new BasicHeader("Content-Type", "application/json; charset=utf-8")}
			: new Header[] {new BasicHeader("Content-Type", "application/json; charset=utf-8"), new BasicHeader("Authorization", authorization)};
		return HTTPHelper.doRequest(app().getString(urlId), 1, null, headers, body);
	}
}
