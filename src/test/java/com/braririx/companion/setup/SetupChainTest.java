/*
 * Robolectric tests that walk the first-run setup chain from the terms screen to the main grid,
 * one screen at a time, and check what each screen stores. open() starts whichever activity an
 * intent names, and next() waits for the screen the current one starts, then pauses it. The last
 * steps read the saved profile back from storage. Two further tests check that the due date and
 * personal information screens refuse bad input without moving on or storing anything.
 */
package com.braririx.companion.setup;

import static com.braririx.companion.CoreTestSupport.app;
import static com.braririx.companion.CoreTestSupport.awaitStarted;
import static com.braririx.companion.CoreTestSupport.className;
import static com.braririx.companion.CoreTestSupport.click;
import static com.braririx.companion.CoreTestSupport.dialogMessage;
import static com.braririx.companion.CoreTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.braririx.companion.CoreTestSupport;
import com.braririx.companion.Mommy;
import com.braririx.companion.R;
import com.braririx.companion.TOS;
import com.braririx.companion.Utils;
import com.braririx.companion.Welcome;
import com.braririx.companion.main.MainGrid9;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SetupChainTest {

	@Before
	public void setUp() throws Exception {
		CoreTestSupport.freshApp();
	}

	/** Starts the activity the intent names (one of the setup chain's own classes). */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		// The unchecked cast relies on the caller's type argument matching the class the intent
		// names.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup();
	}

	/** The screen that the given one starts; the given one is paused, as when the next shows. */
	private static Intent next(ActivityController<? extends Activity> from) throws Exception {
		// Waits up to 5000 ms for the activity to start its next screen, then pauses it, as when
		// that screen appears.
		Intent next = awaitStarted(from.get(), 5000);
		from.pause();
		return next;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void setupStoresWhatIsEnteredAndReachesTheGrid() throws Exception {
		ActivityController<TOS> tos = Robolectric.buildActivity(TOS.class).setup();
		String terms = ((TextView) tos.get().findViewById(R.id.tos_text_view)).getText().toString();
		// The terms text is passed as the failure message, so a failing run shows what was
		// displayed.
		assertTrue(terms, terms.contains("not medical advice"));
		((CheckBox) tos.get().findViewById(R.id.checkbox_dont_show)).setChecked(true);
		click(tos.get(), R.id.button_agree);
		Intent intent = next(tos);
		assertEquals(Welcome.class.getName(), className(intent));
		assertTrue(prefs().getBoolean("do_not_show_tos", false));

		ActivityController<Activity> welcome = open(intent);
		click(welcome.get(), R.id.button_begin_setup);
		intent = next(welcome);
		assertEquals(RegisterOrLogin.class.getName(), className(intent));

		// Registering is started for a result; a successful one goes on with the due date.
		ActivityController<Activity> controller = open(intent);
		Activity account = controller.get();
		click(account, R.id.button_register);
		ShadowActivity.IntentForResult register = shadowOf(account).getNextStartedActivityForResult();
		assertEquals("com.braririx.companion.register_login.Register", className(register.intent));
		assertEquals(Utils.REGISTER, register.requestCode);
		// Drains the Register intent from the plain started queue as well, so next() below sees
		// the screen opened after the result.
		shadowOf(account).getNextStartedActivity();
		// Delivers RESULT_OK as if registration had succeeded, which sends the chain on to the due
		// date.
		shadowOf(account).receiveResult(register.intent, Activity.RESULT_OK, null);
		intent = next(controller);
		assertEquals(DueDatePicker.class.getName(), className(intent));

		// Last period 10 days ago: due 280 days after it.
		controller = open(intent);
		Activity dueDate = controller.get();
		Calendar lastPeriod = Calendar.getInstance();
		lastPeriod.add(Calendar.DAY_OF_MONTH, -10);
		((DatePicker) dueDate.findViewById(R.id.date_picker)).updateDate(lastPeriod.get(Calendar.YEAR),
				lastPeriod.get(Calendar.MONTH), lastPeriod.get(Calendar.DAY_OF_MONTH));
		// toggleButton1 makes the picked date the start of the last period.
		click(dueDate, R.id.toggleButton1);
		click(dueDate, R.id.button_next);
		intent = next(controller);
		assertEquals(PersonalInformation.class.getName(), className(intent));
		Calendar due = (Calendar) lastPeriod.clone();
		// Ten days ago plus 280 days is 270 days from today.
		due.add(Calendar.DAY_OF_MONTH, 280);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(due.getTime()) + " 00:00:00",
				prefs().getString("duedate", null));

		controller = open(intent);
		Activity personal = controller.get();
		type(personal, R.id.age, "31");
		type(personal, R.id.weight, "140");
		type(personal, R.id.height_1, "5");
		type(personal, R.id.height_2, "6");
		// toggleButton3 is the exercise choice stored as 2 below.
		click(personal, R.id.toggleButton3);
		click(personal, R.id.button_next);
		intent = next(controller);
		assertEquals(DoctorsNumber.class.getName(), className(intent));

		controller = open(intent);
		type(controller.get(), R.id.doctors_number_input, "5551234567");
		click(controller.get(), R.id.button_next);
		intent = next(controller);
		assertEquals(ColorSelection.class.getName(), className(intent));

		ActivityController<ColorSelection> colors = open(intent);
		click(colors.get(), R.id.button_green);
		click(colors.get(), R.id.button_done);
		intent = next(colors);
		assertEquals(MainGrid9.class.getName(), className(intent));
		assertTrue(intent.getBooleanExtra("fromSetup", false));

		assertTrue(prefs().getBoolean("completed_setup", false));
		// Loads the saved profile from storage, not from memory, so the check proves it was
		// written.
		Mommy mommy = (Mommy) Utils.loadObject(app(), "mommy");
		assertEquals(31, mommy.getAge());
		assertEquals(140, mommy.getWeightPounds());
		assertEquals(5, mommy.getHeightFeet());
		assertEquals(6, mommy.getHeightInches());
		assertEquals(2, mommy.getExercise());
		// Entering the last period stores mode 280.
		assertEquals(280, mommy.getMode());
		// Only the digits are compared, since the stored number may carry formatting.
		assertEquals("5551234567", mommy.getDoctorsNumber().replaceAll("[^0-9]", ""));
		assertEquals(R.style.theme_green, mommy.getTheme());

		// The grid comes up, and the setup screens left below it close themselves on resume.
		Activity grid = open(intent).get();
		assertTrue(grid.findViewById(R.id.tile_status).isShown());
		// Once setup is complete, a new RegisterOrLogin closes itself as soon as it resumes.
		Activity again = Robolectric.buildActivity(RegisterOrLogin.class).setup().get();
		assertTrue(again.isFinishing());
	}

	@Test
	public void dueDateInThePastOrTooFarAheadIsRefused() throws Exception {
		Activity dueDate = Robolectric.buildActivity(DueDatePicker.class).setup().get();
		DatePicker picker = (DatePicker) dueDate.findViewById(R.id.date_picker);

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday is in the past and is refused.
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		click(dueDate, R.id.toggleButton3);
		click(dueDate, R.id.button_next);
		assertEquals(dueDate.getString(R.string.SET_DUEPAST_KEY), dialogMessage());

		Calendar far = Calendar.getInstance();
		// 300 days ahead is too far and is refused; the toggle chosen above still applies.
		far.add(Calendar.DAY_OF_MONTH, 300);
		picker.updateDate(far.get(Calendar.YEAR), far.get(Calendar.MONTH), far.get(Calendar.DAY_OF_MONTH));
		click(dueDate, R.id.button_next);
		assertEquals(dueDate.getString(R.string.SET_DUETOFUTURE_KEY), dialogMessage());

		// Neither refusal started a screen or stored a date.
		assertNull(shadowOf(dueDate).getNextStartedActivity());
		assertNull(prefs().getString("duedate", null));
	}

	@Test
	public void emptyWeightIsRefused() throws Exception {
		Activity personal = Robolectric.buildActivity(PersonalInformation.class).setup().get();
		// The age is given but the weight is left empty.
		type(personal, R.id.age, "31");
		click(personal, R.id.button_next);
		assertEquals(personal.getString(R.string.SET_BMIWEIGHTERRORLBS_KEY), dialogMessage());
		assertNull(shadowOf(personal).getNextStartedActivity());
	}
}
