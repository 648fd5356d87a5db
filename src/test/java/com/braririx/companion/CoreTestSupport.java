package com.braririx.companion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braririx.companion.billing.util.IabHelper;
import com.braririx.companion.network.SyncHelper;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared by the core tests: fresh singletons and billing state, prefs, waiting for screens. */
public class CoreTestSupport {

	/**
	 * Each test gets a new application, but DataBaseHelper, PregnancyHelper and SyncHelper keep
	 * the first context they saw, and the purchase state is cached: start all of them afresh, with
	 * an unpaid user.
	 */
	public static void freshApp() throws Exception {
		resetSingletons();
		setStatic(AbstractPregComp.class, "cachedIsCompleteApplication", false);
		IabHelper.OWNED_SKUS.clear();
		AbstractPregComp.sMommy = null;
	}

	/** The app's helpers keep the first context they get; each test has a new application. */
	public static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] {DataBaseHelper.class, PregnancyHelper.class, SyncHelper.class}) {
			setStatic(c, "sInstance", null);
		}
	}

	/** A new DataBaseHelper on this test's application, holding a fresh copy of the seeded asset. */
	public static DataBaseHelper freshDatabase() throws Exception {
		setStatic(DataBaseHelper.class, "sInstance", null);
		DataBaseHelper db = DataBaseHelper.getInstance(app());
		db.createDataBase();
		return db;
	}

	/**
	 * Makes the user paid (or not) and runs one screen through the app's billing query, which
	 * caches whether the user paid.
	 */
	public static void paid(boolean paid, Class<? extends Activity> screen) {
		if (paid) {
			IabHelper.OWNED_SKUS.add("full_version");
		} else {
			IabHelper.OWNED_SKUS.remove("full_version");
		}
		Robolectric.buildActivity(screen).setup();
		idle();
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return app().getSharedPreferences(app().getString(R.string.preferences_name), Context.MODE_PRIVATE);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper (AsyncTasks work on real threads) until some activity is started, and
	 * returns its intent, or null after timeoutMs.
	 */
	public static Intent awaitStarted(Activity from, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			idle();
			if (shadowOf(from).peekNextStartedActivity() != null) {
				return shadowOf(from).getNextStartedActivity();
			}
			if (System.currentTimeMillis() > end) {
				return null;
			}
			Thread.sleep(20);
		}
	}

	public static String className(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	public static void touch(Activity activity) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		activity.dispatchTouchEvent(down);
		down.recycle();
	}

	/** Message of the latest alert dialog, or null if none is showing. */
	public static String dialogMessage() {
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return shadowOf(dialog).getMessage().toString();
	}

	/** AsyncTasks run their background part at once; onPostExecute still goes through the looper. */
	public static void runAsyncTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				r.run();
			}
		});
	}

	/** Lays the list out 480 wide and height high, so that its rows are built. */
	public static ListView laidOut(ListView lv, int height) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, height);
		return lv;
	}

	/** The shown row of the list whose view textId reads text, or null. */
	public static View row(ListView lv, int textId, String text) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView title = (TextView) lv.getChildAt(i).findViewById(textId);
			if (title != null && title.getText().toString().equals(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}
}
