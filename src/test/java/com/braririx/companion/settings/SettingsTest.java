/*
 * Robolectric tests of the Settings list and its detail screens: toggles stored in prefs, the
 * weekly-email rule that needs an account, logout confirmed across a screen rotation, and the
 * values the due date, personal information, doctor's number and units screens store on the static
 * profile. Statics are reset before each test. Detail screens are opened with open(), finished by
 * pressing their titlebar Done, then taken through pause, stop and destroy by leave(), the way
 * Android would close them.
 */
package com.braririx.companion.settings;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.prefs;
import static com.braririx.companion.CoreTestSupport.resetSingletons;
import static com.braririx.companion.CoreTestSupport.runAsyncTasksAtOnce;
import static com.braririx.companion.network.ServerTestSupport.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.register_login.Login;
import com.braririx.companion.register_login.Register;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// Clears the static profile and other shared state, so values one test stores don't leak
		// into the next.
		resetSingletons();
	}

	private static String started(android.app.Activity a) {
		// Takes the next intent off the shadow's started queue, so each call consumes one; it
		// throws if nothing was started.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void settingsScreenStoresTogglesThemeAndOpensItems() {
		SettingsListActivity settings = Robolectric.buildActivity(SettingsListActivity.class).setup().get();
		idle();
		// All three toggles start on, so a single click turns each off.
		for (int id : new int[] {R.id.button_daily_message, R.id.button_sound, R.id.button_calendar_sync})
			settings.findViewById(id).performClick();
		// The default true makes a key that was never written fail the check.
		assertFalse(prefs().getBoolean("daily_messages", true));
		assertFalse(prefs().getBoolean("sound_effects", true));
		assertFalse(prefs().getBoolean("calendar_sync", true));

		// Weekly emails need an account: the toggle stays off and the Register/Login dialog opens.
		ToggleButton weekly = (ToggleButton) settings.findViewById(R.id.button_weekly_message);
		weekly.performClick();
		idle();
		assertFalse(weekly.isChecked());
		// Checks the key was never written at all, not merely written as false.
		assertFalse(prefs().contains("weekly_messages"));
		assertTrue(settings.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MessagesDialog);

		settings.findViewById(R.id.button_login).performClick();
		assertEquals(Login.class.getName(), started(settings));
		settings.findViewById(R.id.button_register).performClick();
		assertEquals(Register.class.getName(), started(settings));

		// The list shows the stored due date; its second row opens personal information.
		ListFragment list = (ListFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_details_list);
		// Row 0 holds the due date, shown in month/day/year form.
		SettingsItem due = (SettingsItem) list.getListAdapter().getItem(0);
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(AbstractPregComp.sMommy.getDueDate()), due.getContent1());
		// Row 1 is the personal information entry; no view is needed for the click.
		list.getListView().performItemClick(null, 1, 1);
		assertEquals(PersonalInformation.class.getName(), started(settings));

		// Picking a theme stores it, then finishes the list and starts it again.
		settings.findViewById(R.id.button_teal).performClick();
		idle();
		assertEquals(R.style.theme_teal, AbstractPregComp.sMommy.getTheme());
		assertTrue(settings.isFinishing());
		assertEquals(SettingsListActivity.class.getName(), started(settings));
	}

	@Test
	public void loggedInWeeklyEmailsAndLogout() throws Exception {
		freshDatabase(); // its pause syncs
		runAsyncTasksAtOnce(); // its list swap is done before the turn
		prefs().edit().putBoolean("logged_in", true).putString(SyncHelper.UserDataLastSyncedAt, "1.0").commit();
		ActivityController<SettingsListActivity> screen = open(SettingsListActivity.class);
		SettingsListActivity settings = screen.get();
		idle();
		assertEquals(View.GONE, settings.findViewById(R.id.button_login).getVisibility());
		settings.findViewById(R.id.button_weekly_message).performClick();
		assertTrue(prefs().getBoolean("weekly_messages", false));
		// Turning weekly emails on records the current sync period under its own key.
		assertEquals(SyncHelper.getInstance(settings).getCurrentSyncPeriod(), prefs().getInt("Weekly Messages Updated In Period", -1));

		settings.findViewById(R.id.button_logout).performClick();
		idle();
		settings = screen.recreate().get(); // turned while the dialog shows
		idle();
		// The confirm dialog survives recreation and is found again by tag on the new activity.
		DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(prefs().getBoolean("logged_in", true));
		assertFalse(prefs().contains(SyncHelper.UserDataLastSyncedAt));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.button_login).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.button_logout).getVisibility());
	}

	/** Opens a screen; its Done is pressed by the caller, then leave() runs its pause as Android would. */
	private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup();
	}

	private static void leave(ActivityController<?> screen) {
		// Fails early if Done left the screen open, for example after an entry was refused.
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	@Test
	public void detailScreensStoreWhatIsEntered() {
		// Due date, entered as the due date itself, 30 days ahead.
		Calendar day = Calendar.getInstance();
		// Thirty days ahead lies inside the range the picker accepts.
		day.add(Calendar.DAY_OF_MONTH, 30);
		ActivityController<DueDatePicker> picker = open(DueDatePicker.class);
		picker.get().findViewById(R.id.toggleButton3).performClick();
		((DatePicker) picker.get().findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.get().findViewById(R.id.titlebar_button).performClick();
		leave(picker);
		// Locale.US keeps the digits ASCII whatever the default locale is.
		String ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
		assertEquals(ymd, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(AbstractPregComp.sMommy.getDueDate()));
		// The pref holds the date at midnight, with a zeroed time part.
		assertEquals(ymd + " 00:00:00", prefs().getString("duedate", null));
		assertEquals(0, AbstractPregComp.sMommy.getMode());

		ActivityController<PersonalInformation> info = open(PersonalInformation.class);
		type(info.get(), R.id.age, "29");
		type(info.get(), R.id.weight_pounds, "140");
		type(info.get(), R.id.height_feet, "5");
		type(info.get(), R.id.height_inches, "4");
		info.get().findViewById(R.id.toggleButton2).performClick();
		info.get().findViewById(R.id.titlebar_button).performClick();
		leave(info);
		assertEquals(29, AbstractPregComp.sMommy.getAge());
		assertEquals(140, AbstractPregComp.sMommy.getWeightPounds());
		// 5 ft 4 in is 5 × 12 + 4 = 64 inches.
		assertEquals(64, AbstractPregComp.sMommy.getHeightFeet() * 12 + AbstractPregComp.sMommy.getHeightInches());
		assertEquals(1, AbstractPregComp.sMommy.getExercise());
		// BMI = 703 × 140 / 64² = 98420 / 4096 ≈ 24.03, within the 0.2 tolerance.
		assertEquals(24.0f, AbstractPregComp.sMommy.getBMI(), 0.2f);

		// The stored values come back on the screen; its info button saves and opens the BMI help.
		info = open(PersonalInformation.class);
		assertEquals("140", ((TextView) info.get().findViewById(R.id.weight_pounds)).getText().toString());
		info.get().findViewById(R.id.button_info).performClick();
		idle();
		assertEquals(BMIHelp.class.getName(), started(info.get()));
		leave(info);

		ActivityController<DoctorsNumber> doctor = open(DoctorsNumber.class);
		type(doctor.get(), R.id.doctors_number_input, "5551234567");
		// The field's own text is read back after typing, so the stored number is compared with
		// whatever the screen shows.
		String shown = ((TextView) doctor.get().findViewById(R.id.doctors_number_input)).getText().toString();
		doctor.get().findViewById(R.id.titlebar_button).performClick();
		leave(doctor);
		assertEquals(shown, AbstractPregComp.sMommy.getDoctorsNumber());
		doctor = open(DoctorsNumber.class);
		assertEquals(shown, ((TextView) doctor.get().findViewById(R.id.doctors_number_input)).getText().toString());

		// Metric units, then weight and height entered in kilograms and centimetres.
		ActivityController<Measurement> units = open(Measurement.class);
		units.get().findViewById(R.id.radioMetric).performClick();
		units.get().findViewById(R.id.titlebar_button).performClick();
		leave(units);
		// The unit setting is stored as a string resource id.
		assertEquals(R.string.SET_METRIC_KEY, AbstractPregComp.sMommy.getMeasurement());
		info = open(PersonalInformation.class);
		// The decimal comma is accepted: "70,5" is stored as 70.5.
		type(info.get(), R.id.weight_kg, "70,5");
		type(info.get(), R.id.height_cm, "170,5");
		info.get().findViewById(R.id.titlebar_button).performClick();
		leave(info);
		assertEquals(70.5f, AbstractPregComp.sMommy.getWeightKG(), 0.01f);
		assertEquals(170.5f, AbstractPregComp.sMommy.getHeightCM(), 0.01f);
	}

	@Test
	public void refusedEntriesShowTheirMessage() {
		DueDatePicker picker = Robolectric.buildActivity(DueDatePicker.class).setup().get();
		// Kept so the test can show that a refused date leaves the old one in place.
		java.util.Date before = AbstractPregComp.sMommy.getDueDate();
		Calendar past = Calendar.getInstance();
		past.add(Calendar.DAY_OF_MONTH, -3);
		picker.findViewById(R.id.toggleButton3).performClick();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(past.get(Calendar.YEAR), past.get(Calendar.MONTH), past.get(Calendar.DAY_OF_MONTH));
		picker.findViewById(R.id.titlebar_button).performClick();
		idle();
		assertTrue(dialogText().contains(picker.getString(R.string.SET_DUEPAST_KEY)));
		assertFalse(picker.isFinishing());
		assertEquals(before, AbstractPregComp.sMommy.getDueDate());

		// An empty age is refused, and nothing is stored.
		PersonalInformation info = Robolectric.buildActivity(PersonalInformation.class).setup().get();
		// Weight and height are typed but age is left empty.
		type(info, R.id.weight_pounds, "150");
		type(info, R.id.height_feet, "5");
		info.findViewById(R.id.titlebar_button).performClick();
		idle();
		assertTrue(dialogText().contains(info.getString(R.string.SET_AGEERROR_KEY)));
		assertFalse(info.isFinishing());
		// Weight is not stored either, and no age period stamp is written.
		assertEquals(0, AbstractPregComp.sMommy.getWeightPounds());
		assertFalse(prefs().contains("Age Updated In Period"));
	}
}
