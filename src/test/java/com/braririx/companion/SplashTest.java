/*
 * Tests how Splash routes. freshApp runs before each test and clears the singletons, the cached
 * purchase state and sMommy. Tests either wait on real threads through awaitStarted or hold
 * AsyncTask work in a list, so the upgrade runs exactly when the test says. The order shown is:
 * TOS unless do_not_show_tos is set, then Welcome until completed_setup, then MainGrid9, or
 * MainGrid16 when full_version is owned.
 */
package com.braririx.companion;

import static com.braririx.companion.CoreTestSupport.awaitStarted;
import static com.braririx.companion.CoreTestSupport.className;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.CoreTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import com.braririx.companion.billing.util.IabHelper;
import com.braririx.companion.main.MainGrid16;
import com.braririx.companion.main.MainGrid9;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() throws Exception {
		CoreTestSupport.freshApp();
	}

	@After
	public void tearDown() {
		// OWNED_SKUS is static, so a SKU added in one test would otherwise carry into the next
		// test's application.
		IabHelper.OWNED_SKUS.clear();
	}

	/** Launches Splash and taps it, which skips the wait and routes at once. */
	private static Intent tapThrough(Intent launch) throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
		touch(splash);
		// If nothing starts within 3 s, awaitStarted returns null and the class-name check in the
		// caller fails.
		Intent next = awaitStarted(splash, 3000);
		// Splash finishes itself when it routes, so Back cannot return to it.
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void firstLaunchCopiesTheDatabaseAndReachesTheTermsWithoutTheServer() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

		// No touch: the splash waits, its first sync fails (no server), and it still routes.
		Intent next = awaitStarted(splash, 20000);
		assertEquals(TOS.class.getName(), className(next));
		// CLEAR_TOP is checked as a single bit, so other flags on the intent do not matter.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The database was copied from the asset into the app's database folder, seed rows and all.
		DataBaseHelper db = DataBaseHelper.getInstance(CoreTestSupport.app());
		assertFalse(db.getListTitlesAndIds("en").isEmpty());
		assertFalse(db.getListTitlesAndIds("es").isEmpty());
	}

	@Test
	public void aTouchWaitsForTheUpgradeToSetUpTheDatabase() throws Exception {
		// A stored version of "1.0" makes the splash run its upgrade task. The executor below
		// collects that task's background part instead of running it, so the upgrade stays
		// pending.
		prefs().edit().putString("app.version", "1.0").commit();
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) {
				held.add(r);
			}
		});
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		touch(splash);
		// With the upgrade still pending, the touch does not route.
		assertFalse(splash.isFinishing());

		// Runs the held background part; idling then delivers its post-execute step on the main
		// looper, which records "2.0".
		held.remove(0).run();
		CoreTestSupport.idle();
		assertEquals("2.0", prefs().getString("app.version", null));
		touch(splash);
		// After the upgrade, the same touch routes at once, without awaitStarted.
		assertEquals(TOS.class.getName(), className(shadowOf(splash).getNextStartedActivity()));
	}

	@Test
	public void routesByTheStoredFlags() throws Exception {
		// Every tapThrough builds a new Splash over the same prefs, so each flag set below adds to
		// the ones before it.
		assertEquals(TOS.class.getName(), className(tapThrough(null)));

		prefs().edit().putBoolean("do_not_show_tos", true).commit();
		assertEquals(Welcome.class.getName(), className(tapThrough(null)));

		prefs().edit().putBoolean("completed_setup", true).commit();
		// completed_setup with no full_version owned leads to the nine-tile grid.
		assertEquals(MainGrid9.class.getName(), className(tapThrough(null)));

		IabHelper.OWNED_SKUS.add("full_version");
		assertEquals(MainGrid16.class.getName(), className(tapThrough(null)));

		// Set up, but the terms are to be shown: TOS again, passing the day's message on.
		IabHelper.OWNED_SKUS.clear();
		prefs().edit().putBoolean("do_not_show_tos", false).commit();
		// The "message" extra has to survive two hops: Splash to TOS, then TOS to the grid.
		Intent fromNotification = new Intent(CoreTestSupport.app(), Splash.class).putExtra("message", "Day 5: hello");
		Intent next = tapThrough(fromNotification);
		assertEquals(TOS.class.getName(), className(next));
		assertEquals("Day 5: hello", next.getStringExtra("message"));

		// Agreeing there goes on to the grid, still with the message.
		TOS tos = Robolectric.buildActivity(TOS.class, next).setup().get();
		CoreTestSupport.click(tos, R.id.button_agree);
		Intent grid = awaitStarted(tos, 3000);
		assertEquals(MainGrid9.class.getName(), className(grid));
		assertEquals("Day 5: hello", grid.getStringExtra("message"));
	}
}
