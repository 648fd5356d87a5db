/*
 * Follows the app from its launcher activity through up to ten screens. Each screen is built from
 * the intent the last one started, run for a while, then described by its visible texts and drawn
 * into a PNG. Native graphics mode and the 360x640dp xhdpi qualifiers give the drawn views a real
 * size and real pixels. The server is stopped in finally, even when a screen throws.
 */
package com.braririx.companion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braririx.companion.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command: starts the stand-in server, launches the manifest's launcher
 * activity under Robolectric, lets the main looper run, and prints and saves each screen that the
 * app comes to. Not part of the test run (its name doesn't match Surefire's test patterns).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0);
			// The first activity that answers the launcher query is used; an empty result would
			// throw here.
			Intent next = main.setClassName(main.getPackage(), launchers.get(0).activityInfo.name);
			File dir = new File("target/screens");
			dir.mkdirs();
			// The loop ends when a screen starts nothing or after screen 10, so screens that keep
			// opening each other cannot run forever.
			for (int screen = 1; next != null && screen <= 10; screen++) {
				Activity activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
				// Let posted work, timers and background tasks run their course.
				for (int i = 0; i < 8; i++) {
					// idleFor moves the looper's clock on one second and runs what falls due, and
					// the real sleep gives background threads time to post back: 8 rounds are 8 s
					// of looper time and about 3.2 s of real time.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
					Thread.sleep(400);
				}
				View root = activity.getWindow().getDecorView();
				StringBuilder texts = new StringBuilder();
				collectTexts(root, texts);
				System.out.println("Screen " + screen + ": " + activity.getClass().getName() + texts);
				// Math.max keeps both sizes at least 1, because createBitmap rejects a zero width
				// or height, which a root that was never laid out would have.
				Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				// Files are named like "3-TOS.png", so their number gives the order of the
				// screens.
				File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("  saved " + png);
				// Only the next started activity is followed; any others this screen started are
				// ignored.
				next = shadowOf(activity).getNextStartedActivity();
			}
		} finally {
			StubServer.stop();
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// An invisible or gone view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String text = ((TextView) view).getText().toString().replace('\n', ' ');
			// Newlines become spaces and texts over 100 characters are cut with "...", so each
			// text prints on one line.
			texts.append("\n  | ").append(text.length() > 100 ? text.substring(0, 100) + "..." : text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
