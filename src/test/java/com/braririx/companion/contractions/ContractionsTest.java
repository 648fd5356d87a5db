/*
 * Drives the contraction timer by tapping its click area and advancing the main looper's clock,
 * then checks the chronometer, the five-minute limit dialog, the averages, the ContractionsSummary
 * rows and reset. The database is read directly: element 1 of getLastContraction is null while a
 * contraction is open and set once a tap closes it. setUp saves the default zone, turns sound
 * effects off and sets the paid flag; tearDown undoes the flag and the zone.
 */
package com.braririx.companion.contractions;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.paid;
import static com.braririx.companion.CoreTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.hydration.Hydration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Contraction timer (a full-version screen, so the user is made paid). The clock runs in a
 * half-hour time zone, where a timer read as a time of day would be off by 30 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractionsTest {

	private DataBaseHelper db;
	private TimeZone zone;

	@Before
	public void setUp() throws Exception {
		// Kept so tearDown can put it back, since TimeZone.setDefault changes the zone for the
		// whole JVM.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		db = freshDatabase();
		prefs().edit().putBoolean(Utils.SOUND_EFFECTS, false).commit();
		paid(true, Hydration.class);
	}

	@After
	public void tearDown() {
		paid(false, Hydration.class);
		TimeZone.setDefault(zone);
	}

	/**
	 * Advances the main looper's clock by d and runs what falls due, so the chronometer and the
	 * five-minute stop see time pass without real waiting.
	 */
	private static void pass(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ActivityController<Contractions> open() {
		ActivityController<Contractions> c = Robolectric.buildActivity(Contractions.class).setup();
		// Robolectric leaves the window marked hidden, and a Chronometer only ticks when shown.
		c.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		idle();
		// Fails at once if the screen finished itself during setup, rather than later on a view
		// lookup.
		assertFalse(c.get().isFinishing());
		return c;
	}

	private static void tap(Contractions c) {
		c.findViewById(R.id.click_area).performClick();
		idle();
	}

	/** Each summary row as "start|end|duration|interval", with the HTML read as text. */
	private static List<String> summary(ContractionsSummary s) {
		ListView lv = (ListView) s.findViewById(R.id.mainListView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			ContractionItem item = (ContractionItem) lv.getAdapter().getItem(i);
			rows.add(Html.fromHtml(item.start) + "|" + Html.fromHtml(item.end) + "|"
					+ Html.fromHtml(item.duration) + "|" + Html.fromHtml(item.interval).toString().trim());
		}
		return rows;
	}

	@Test
	public void contractionsTimedSummarisedAndReset() {
		ActivityController<Contractions> controller = open();
		Contractions c = controller.get();
		// Reset is off while nothing has been recorded.
		assertFalse(c.findViewById(R.id.button_reset).isEnabled());

		// One contraction started and stopped by taps.
		tap(c);
		assertEquals(View.VISIBLE, c.findViewById(R.id.chronometer).getVisibility());
		assertNull(db.getLastContraction()[1]);
		tap(c);
		assertEquals(View.INVISIBLE, c.findViewById(R.id.chronometer).getVisibility());
		assertNotNull(db.getLastContraction()[1]);

		// The next one runs past five minutes and is closed at start plus five minutes.
		tap(c);
		// At 95 s the chronometer reads 0 h 1 min 35 s.
		pass(Duration.ofSeconds(95));
		assertEquals("00:01:35", text(c, R.id.chronometer));
		// 206 more seconds make 301 in all, one past five minutes, so the limit dialog is up.
		pass(Duration.ofSeconds(206));
		AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(limit.isShowing());
		assertEquals(c.getString(R.string.CON_MSG5MIN_KEY), shadowOf(limit).getMessage().toString());
		limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, db.getAllContractions().size());
		// The first took a second or so of real time, the second five minutes: 150 s on average.
		assertTrue(text(c, R.id.average_duration), text(c, R.id.average_duration).matches("00:02:3[01]"));

		c.findViewById(R.id.button_summary).performClick();
		ActivityController<ContractionsSummary> sc = Robolectric.buildActivity(ContractionsSummary.class,
				shadowOf(c).getNextStartedActivity()).setup();
		List<String> rows = summary(sc.get());
		// Two contractions and the averages row; row 1 is the capped one at 05:00, its interval
		// under ten seconds since it began right after the first ended.
		assertEquals(3, rows.size());
		assertTrue(rows.get(1), rows.get(1).matches("\\d\\d:\\d\\d:\\d\\d[AP]M\\|\\d\\d:\\d\\d:\\d\\d[AP]M\\|05:00\\|00:0\\d"));
		assertTrue(rows.get(2), rows.get(2).matches(".*\\|Averages\\|02:3[01]\\|00:0\\d"));

		// Reset, asked first, empties the summary and the timer screen.
		sc.get().findViewById(R.id.button_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// One row remains after reset, and reset is disabled again.
		assertEquals(1, summary(sc.get()).size());
		assertFalse(sc.get().findViewById(R.id.button_reset).isEnabled());
		assertEquals(0, db.countContractions());
		// Cycled through pause, stop, restart, start and resume so the checks read the screen
		// after it comes back to the front.
		controller.pause().stop().restart().start().resume();
		assertEquals("00:00:00", text(c, R.id.average_duration));
		assertFalse(c.findViewById(R.id.button_reset).isEnabled());
	}

	@Test
	public void resetInTheSummaryWhileTimingStopsTheTimer() {
		ActivityController<Contractions> controller = open();
		Contractions c = controller.get();
		tap(c);
		// The timer screen is stopped with a contraction still open while the summary resets the
		// table.
		controller.pause().stop();
		ContractionsSummary s = Robolectric.buildActivity(ContractionsSummary.class).setup().get();
		s.findViewById(R.id.button_reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		controller.restart().start().resume();
		idle();
		assertEquals(View.INVISIBLE, c.findViewById(R.id.chronometer).getVisibility());

		// Five minutes later nothing is left to close, and the next tap starts a new one.
		pass(Duration.ofSeconds(301));
		assertEquals(0, db.countContractions());
		tap(c);
		assertEquals(1, db.countContractions());
		assertNull(db.getLastContraction()[1]);
	}

	@Test
	public void fiveMinuteStopStillWorksAfterItsMessageIsDismissedWithBack() {
		Contractions c = open().get();
		tap(c);
		pass(Duration.ofSeconds(301));
		// cancel() dismisses the message as Back would, without pressing its button.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();

		tap(c);
		pass(Duration.ofSeconds(301));
		// The second contraction is still closed after its own five minutes: two stored, and the
		// last has an end.
		assertEquals(2, db.getAllContractions().size());
		assertNotNull(db.getLastContraction()[1]);
	}
}
