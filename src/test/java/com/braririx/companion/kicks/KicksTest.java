/*
 * Robolectric tests that drive the Kicks screen and check both what it shows and what it stores in
 * the database. open() builds a screen and asserts it was not sent away, kick() taps the kick
 * button, pass() moves the main looper's clock so the hour timer runs out without real waiting,
 * and state() reads the stored kick state back. setUp gives each test a fresh database, turns
 * sound effects off in the shared preferences and calls paid(true, ...). tearDown calls
 * paid(false, ...) again. Several tests destroy one Kicks instance and open another on the same
 * database, so the count and retry must come back from stored state.
 */
package com.braririx.companion.kicks;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.paid;
import static com.braririx.companion.CoreTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.contractions.Contractions;
import com.braririx.companion.hydration.Hydration;
import com.braririx.companion.main.GetFullVersion;
import com.braririx.companion.settings.DoctorsNumber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Kick counter (a full-version screen, so the user is made paid): ten kicks within the hour, or a
 * timed-out hour, a second try, and then the doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class KicksTest {

	/**
	 * Database of the current test; state() reads the stored kick state from it.
	 */
	private DataBaseHelper db;

	@Before
	public void setUp() throws Exception {
		db = freshDatabase();
		// commit() writes synchronously, so the setting is already in place when the first screen
		// is built.
		prefs().edit().putBoolean(Utils.SOUND_EFFECTS, false).commit();
		paid(true, Hydration.class);
	}

	@After
	public void tearDown() {
		// Undoes the paid(true, ...) call from setUp once each test ends.
		paid(false, Hydration.class);
	}

	private static void pass(Duration d) {
		// idleFor advances the main looper's clock by d and runs everything that falls due, so
		// timers posted to the main thread fire as if that much time had passed.
		shadowOf(Looper.getMainLooper()).idleFor(d);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	private static int frame(Activity a) {
		// Index of the flipper's displayed child: the tests expect 4 after the first timed-out
		// hour and 5 after the second.
		return ((ViewFlipper) a.findViewById(R.id.kicksFlipper)).getDisplayedChild();
	}

	private static ActivityController<Kicks> open() {
		// setup() takes the activity through create, start and resume. The finishing check then
		// catches a screen that sent the user away, as an unpaid user is sent to the full-version
		// offer.
		ActivityController<Kicks> k = Robolectric.buildActivity(Kicks.class).setup();
		idle();
		assertFalse(k.get().isFinishing());
		return k;
	}

	private static void kick(Kicks k, int times) {
		for (int i = 0; i < times; i++) {
			// Each tap is followed by idle() before the next one, so the label is read only after
			// every tap has been handled.
			k.findViewById(R.id.button_square).performClick();
			idle();
		}
	}

	/** Stored state: attempts that timed out, kicks, and whether an hour is running. */
	private String state() {
		// Element 0 of the stored state is left out. After ten kicks in the first hour the result
		// is "0/10/1".
		String[] s = db.getKickstate();
		return s[1] + "/" + s[2] + "/" + s[3];
	}

	@Test
	public void tenKicksCountedWithinTheHour() {
		ActivityController<Kicks> before = open();
		Kicks k = before.get();
		assertEquals("0", text(k, R.id.label_kick_count));
		kick(k, 3);
		assertEquals("3", text(k, R.id.label_kick_count));
		// Three kicks in, 25 of the 60 minutes pass.
		pass(Duration.ofMinutes(25));
		// The timer counts down what is left of the hour: 60 − 25 gives 35 minutes, or 34 once
		// part of a minute has gone, so both are accepted. The text itself is the failure message.
		assertTrue(text(k, R.id.label_timer), text(k, R.id.label_timer).matches("3[45]:\\d\\d"));

		// Info finishes this screen; back from it, a new one goes on with the same hour.
		k.findViewById(R.id.button_info).performClick();
		idle();
		assertTrue(k.isFinishing());
		// The finished first instance is taken through pause, stop and destroy before a new one is
		// opened on the same database.
		before.pause().stop().destroy();
		k = open().get();
		// The new instance shows 3, so the count comes from stored state and not from the old
		// views.
		assertEquals("3", text(k, R.id.label_kick_count));
		// 3 + 7 reaches ten kicks. The bubble shows the success text, the counter is hidden, and
		// the stored state reads no timed-out attempts and 10 kicks.
		kick(k, 7);
		assertEquals(View.VISIBLE, visibility(k, R.id.text_done));
		assertEquals(k.getString(R.string.KickOkSpeechBubbleText), text(k, R.id.text_done));
		assertEquals(View.INVISIBLE, visibility(k, R.id.label_kick_count));
		assertEquals("0/10/1", state());

		// The hour running out after success changes nothing.
		pass(Duration.ofMinutes(40));
		// By now 25 + 40 = 65 minutes have passed, which is past the hour, yet both the bubble
		// text and the stored state are unchanged.
		assertEquals(k.getString(R.string.KickOkSpeechBubbleText), text(k, R.id.text_done));
		assertEquals("0/10/1", state());

		// Opened again the same day, the success is still shown.
		Kicks again = open().get();
		// A third instance, opened after the goal was met, still shows the bubble and hides the
		// kick button.
		assertEquals(View.VISIBLE, visibility(again, R.id.text_done));
		assertEquals(View.INVISIBLE, visibility(again, R.id.button_square));
	}

	@Test
	public void timedOutHourLeadsToRetryThenToCallingTheDoctor() {
		Kicks k = open().get();
		kick(k, 4);
		// 61 minutes is one more than the hour, so the first attempt times out with 4 kicks.
		pass(Duration.ofMinutes(61));
		assertEquals(k.getString(R.string.KickDrinkMessageSpeechBubbleText), text(k, R.id.text_done));
		assertEquals(k.getString(R.string.KICK_BTN_SECOND), text(k, R.id.button_reset));
		// Frame 4 is the first-timeout frame: the drink message, the second-try label on the reset
		// button, and no doctor button. The stored state reads one timed-out attempt with 4 kicks.
		assertEquals(4, frame(k));
		assertEquals(View.INVISIBLE, visibility(k, R.id.button_call_doctor));
		assertEquals("1/4/1", state());
		// A tap on the background counts no kick and starts no hour until the retry.
		k.findViewById(R.id.layout_main).performClick();
		assertEquals("1/4/1", state());

		// "Try again" starts a new hour straight away, without asking.
		k.findViewById(R.id.button_reset).performClick();
		idle();
		// The count goes back to 0 and the timer to a full 60:00.
		assertEquals("0", text(k, R.id.label_kick_count));
		assertEquals("60:00", text(k, R.id.label_timer));
		assertEquals(View.VISIBLE, visibility(k, R.id.button_square));
		kick(k, 2);
		// Two kicks, then another 61 minutes, so the second attempt also times out.
		pass(Duration.ofMinutes(61));
		assertEquals(5, frame(k));
		assertEquals(View.VISIBLE, visibility(k, R.id.button_call_doctor));
		assertEquals(View.INVISIBLE, visibility(k, R.id.text_done));
		// Frame 5 shows the doctor button in place of the bubble. The stored state reads two
		// timed-out attempts, and its kick field now holds the second hour's 2 kicks.
		assertEquals("2/2/1", state());

		// With no number stored, calling asks for the doctor's number.
		k.findViewById(R.id.button_call_doctor).performClick();
		// The started intent names DoctorsNumber, not a phone call, because the fresh database
		// holds no doctor's number.
		assertEquals(DoctorsNumber.class.getName(),
				shadowOf(k).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void secondTryInANewlyOpenedScreenStillLeadsToTheDoctor() {
		// The first instance times out once and has its retry pressed, and only then is it
		// destroyed.
		ActivityController<Kicks> first = open();
		kick(first.get(), 1);
		pass(Duration.ofMinutes(61));
		first.get().findViewById(R.id.button_reset).performClick();
		idle();
		first.pause().stop().destroy();

		Kicks k = open().get();
		// A count of 0 shows that the new instance resumed the retry hour, not the first hour's
		// single kick. One kick and 61 more minutes then bring up the doctor button, with 2
		// timed-out attempts and 1 kick stored.
		assertEquals("0", text(k, R.id.label_kick_count));
		kick(k, 1);
		pass(Duration.ofMinutes(61));
		assertEquals(View.VISIBLE, visibility(k, R.id.button_call_doctor));
		assertEquals("2/1/1", state());
	}

	@Test
	public void countersNeedTheFullVersion() {
		// Overrides setUp's paid state for this test alone.
		paid(false, Hydration.class);
		// Kicks and Contractions are each built unpaid; each must finish itself and start
		// GetFullVersion.
		for (Class<? extends Activity> screen : new Class[] { Kicks.class, Contractions.class }) {
			Activity a = Robolectric.buildActivity(screen).setup().get();
			idle();
			assertTrue(a.isFinishing());
			assertEquals(GetFullVersion.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
