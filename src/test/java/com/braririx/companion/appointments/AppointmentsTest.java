/*
 * FakeCalendar is registered under the calendar authority, so the app's calendar inserts, updates
 * and deletes land in its lists, where the tests read them. Each test starts on a fresh database
 * copy. Screens are built by hand from the intent the previous screen started. A return to a
 * screen is played as pause, stop, restart, start and resume, which makes it reload. Rows are read
 * from the adapter's items, not from views, except where a swipe needs real rows.
 */
package com.braririx.companion.appointments;

import static com.braririx.companion.CoreTestSupport.freshDatabase;
import static com.braririx.companion.CoreTestSupport.idle;
import static com.braririx.companion.CoreTestSupport.laidOut;
import static com.braririx.companion.CoreTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Appointments: added through the editor (with its date screen), listed under their days, edited
 * and deleted, each kept in step with its calendar event.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

	/** A stand-in calendar: one writable calendar, and a record of what was done to events. */
	public static class FakeCalendar extends ContentProvider {
		/**
		 * Values of each insert, in order; the count also sets the id handed back.
		 */
		final List<ContentValues> inserted = new ArrayList<ContentValues>();
		/**
		 * Updates and deletes in the order made, as "update <id> <title>" or "delete <id>".
		 */
		final List<String> changes = new ArrayList<String>();

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever it asks, returns one row with id 7, so the app always finds a
			// single calendar, and its events are expected to carry CALENDAR_ID 7.
			MatrixCursor c = new MatrixCursor(new String[] { CalendarContract.Calendars._ID });
			c.addRow(new Object[] { 7L });
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted.add(values);
			// The first insert gets id 101 and the second 102, and the tests rely on those
			// numbers.
			return ContentUris.withAppendedId(uri, 100 + inserted.size());
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			changes.add("update " + ContentUris.parseId(uri) + " " + values.getAsString(CalendarContract.Events.TITLE));
			return 1;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			changes.add("delete " + ContentUris.parseId(uri));
			return 1;
		}
	}

	private DataBaseHelper db;
	private FakeCalendar calendar;

	@Before
	public void setUp() throws Exception {
		// A fresh copy means no appointments are left over from another test.
		db = freshDatabase();
		// Registering under CalendarContract.AUTHORITY sends the app's calendar calls to this
		// provider.
		calendar = Robolectric.buildContentProvider(FakeCalendar.class).create(CalendarContract.AUTHORITY).get();
	}

	private static void setPref(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	private static Intent next(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so each call checks the next start
		// in turn.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows shown: "[day]" for a header, the entry text for an appointment. */
	private static List<String> rows(Appointments a) {
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Item item = (Item) lv.getAdapter().getItem(i);
			// Headers are bracketed so they can't be mistaken for an entry.
			rows.add(item.isSection() ? "[" + ((SectionItem) item).getTitle() + "]" : ((EntryItem) item).title);
		}
		return rows;
	}

	private static String day(Calendar c) {
		// Same pattern as the day headers, so the result can be compared with a header title.
		return new SimpleDateFormat("E dd MMM yyyy").format(c.getTime());
	}

	/** Fills in the open editor and presses Done; the editor closes. */
	private static void save(AddEditAppointments editor, String title, String location) {
		((EditText) editor.findViewById(R.id.title)).setText(title);
		((EditText) editor.findViewById(R.id.location)).setText(location);
		editor.findViewById(R.id.button_done).performClick();
		idle();
		// Done finishes the editor itself, so the test never closes it.
		assertTrue(editor.isFinishing());
	}

	/** Swipes across the list row at position, as a finger would. */
	private static void fling(ListView lv, int position) {
		// The list has no row views until it is measured and laid out, here 1000 px high.
		laidOut(lv, 1000);
		// ListView keeps children only for shown rows, so the child index is the position minus
		// the first visible position.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A rightward swipe along the row's middle: down at x 20, moves to 150 and 280, up at 320,
		// all within 80 ms, with y never changing.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 150, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 280, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 320, y, 0));
	}

	@Test
	public void twoAddedListedUnderTheirDaysThenOneEditedAndOneDeleted() throws Exception {
		ActivityController<Appointments> list = Robolectric.buildActivity(Appointments.class).setup();
		Appointments appointments = list.get();
		// The empty-list view is shown before anything is added.
		assertEquals(View.VISIBLE, appointments.findViewById(R.id.no_appointments).getVisibility());

		// First: the editor's own times, the next full hour for one hour.
		appointments.findViewById(R.id.appointments_add).performClick();
		AddEditAppointments editor = Robolectric.buildActivity(AddEditAppointments.class,
				next(appointments, AddEditAppointments.class)).setup().get();
		Calendar first = Calendar.getInstance();
		// The editor stores its start in "startDate"; parsing it shows the default lies on the
		// hour and in the future.
		first.setTime(new SimpleDateFormat("dd MMM yyyy hh:mmaa").parse(prefs().getString("startDate", null)));
		assertEquals(0, first.get(Calendar.MINUTE));
		assertTrue(first.after(Calendar.getInstance()));
		// The hour in the form the entry rows use, e.g. "03:00PM" before "Scan".
		String firstHour = new SimpleDateFormat("hh:mmaa").format(first.getTime());
		save(editor, "Scan", "Clinic");

		// Second: three days later, the start picked on the date screen.
		appointments.findViewById(R.id.appointments_add).performClick();
		ActivityController<AddEditAppointments> second = Robolectric.buildActivity(AddEditAppointments.class,
				next(appointments, AddEditAppointments.class)).setup();
		second.get().findViewById(R.id.dates).performClick();
		EditAppointmentDate dates = Robolectric.buildActivity(EditAppointmentDate.class,
				next(second.get(), EditAppointmentDate.class)).setup().get();
		// A clone, so first keeps its value for the day checks below.
		Calendar later = (Calendar) first.clone();
		later.add(Calendar.DAY_OF_MONTH, 3);
		((DatePicker) dates.findViewById(R.id.datepicker)).updateDate(
				later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		((TimePicker) dates.findViewById(R.id.timepicker)).setCurrentHour(9);
		((TimePicker) dates.findViewById(R.id.timepicker)).setCurrentMinute(30);
		// Playing the return to the editor makes it reread the dates, so its label then shows
		// 09:30 on the later day.
		second.pause().stop().restart().start().resume();
		assertTrue(text(second.get(), R.id.dates).contains(
				new SimpleDateFormat("dd MMM yyyy hh:mmaa").format(new Calendar.Builder()
						.setDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH))
						.setTimeOfDay(9, 30, 0).build().getTime())));
		save(second.get(), "Checkup", "Hospital");

		// The list is replayed back to the front so that it reloads and shows both new
		// appointments.
		list.pause().stop().restart().start().resume();
		// Day headers in date order, each followed by its own appointment.
		assertEquals(Arrays.asList("[" + day(first) + "]", firstHour + " Scan", "[" + day(later) + "]", "09:30AM Checkup"),
				rows(appointments));
		// Each got an event in the calendar, and its id is kept with the appointment.
		assertEquals(2, calendar.inserted.size());
		assertEquals("Scan", calendar.inserted.get(0).getAsString(CalendarContract.Events.TITLE));
		assertEquals(Long.valueOf(7), calendar.inserted.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
		// Position 1 is the Scan entry, right after the first header.
		int scanId = ((Item) ((ListView) appointments.findViewById(android.R.id.list)).getAdapter().getItem(1)).getId();
		// The id handed back for the first insert, 101, is stored as text with the appointment.
		assertEquals("101", db.getCalendarIdForAppointmentId(scanId));

		// Edit: tap the row, then Edit on the appointment's page.
		ListView lv = (ListView) appointments.findViewById(android.R.id.list);
		// Taps the Scan row at position 1.
		lv.performItemClick(null, 1, 1);
		ActivityController<ViewAppointment> view = Robolectric.buildActivity(ViewAppointment.class,
				next(appointments, ViewAppointment.class)).setup();
		assertTrue(text(view.get(), R.id.appointment).contains("Scan"));
		assertTrue(text(view.get(), R.id.appointment).contains("Clinic"));
		view.get().findViewById(R.id.button_edit).performClick();
		editor = Robolectric.buildActivity(AddEditAppointments.class,
				next(view.get(), AddEditAppointments.class)).setup().get();
		assertEquals("Scan", text(editor, R.id.title));
		save(editor, "Scan and blood test", "Clinic");
		// Playing the return makes the appointment page reload, so it shows the new title.
		view.pause().stop().restart().start().resume();
		assertTrue(text(view.get(), R.id.appointment).contains("Scan and blood test"));
		// The edit updated event 101 with the new title and made no other calendar change.
		assertEquals(Arrays.asList("update 101 Scan and blood test"), calendar.changes);

		// Delete: a sideways swipe shows the row's Delete button.
		list.pause().stop().restart().start().resume();
		// Position 3 is Checkup: header, Scan, header, Checkup.
		fling(lv, 3);
		View delete = lv.getChildAt(3 - lv.getFirstVisiblePosition()).findViewById(R.id.button_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		idle();
		// Deleting the only appointment of its day removes that day's header as well.
		assertEquals(Arrays.asList("[" + day(first) + "]", firstHour + " Scan and blood test"), rows(appointments));
		assertEquals(1, db.getAllAppointments().size());
		// The first change is the update, and the second deletes Checkup's event, 102.
		assertEquals("delete 102", calendar.changes.get(1));
	}

	@Test
	public void appointmentSavedWithoutCalendarEventCanBeDeleted() {
		// With calendar sync off, saving inserts no event.
		setPref(Utils.CALENDAR_SYNC, false);
		ActivityController<Appointments> list = Robolectric.buildActivity(Appointments.class).setup();
		list.get().findViewById(R.id.appointments_add).performClick();
		save(Robolectric.buildActivity(AddEditAppointments.class,
				next(list.get(), AddEditAppointments.class)).setup().get(), "Dentist", "");
		assertTrue(calendar.inserted.isEmpty());

		list.pause().stop().restart().start().resume();
		ListView lv = (ListView) list.get().findViewById(android.R.id.list);
		// Position 1 is Dentist, the entry after its day header.
		fling(lv, 1);
		lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.button_delete).performClick();
		idle();
		assertTrue(db.getAllAppointments().isEmpty());
		// No appointments means no header row either.
		assertTrue(rows(list.get()).isEmpty());
		// With no event id stored, deleting makes no calendar call.
		assertTrue(calendar.changes.isEmpty());
	}

	@Test
	public void endKeepsItsOwnDateAndTimeWhileEditingEitherEnd() {
		// Start and end are set on different days and at different times, so a value copied from
		// one end to the other would show.
		prefs().edit()
				.putString("startDate", "10 Mar 2031 09:00AM").putString("endDate", "12 Mar 2031 05:00PM").commit();
		// Built with no intent, the date screen reads both ends from prefs.
		EditAppointmentDate dates = Robolectric.buildActivity(EditAppointmentDate.class).setup().get();
		TimePicker time = (TimePicker) dates.findViewById(R.id.timepicker);

		// Looking at the end, then at the start again, changes neither.
		dates.findViewById(R.id.end_date).performClick();
		// Switching which end is being edited must not copy one end's value into the other.
		dates.findViewById(R.id.start_date).performClick();
		assertTrue(text(dates, R.id.end_date).endsWith("12 Mar 2031 05:00PM"));

		// A new end time keeps the end's own day.
		dates.findViewById(R.id.end_date).performClick();
		// Hour 18 shows as 06:00PM.
		time.setCurrentHour(18);
		assertTrue(text(dates, R.id.end_date).endsWith("12 Mar 2031 06:00PM"));
		// The start did not move to the end's day.
		assertFalse(text(dates, R.id.start_date).contains("12 Mar"));
		// A new end day keeps the end's own time.
		((DatePicker) dates.findViewById(R.id.datepicker)).updateDate(2031, 2, 13);
		assertTrue(text(dates, R.id.end_date).endsWith("13 Mar 2031 06:00PM"));
	}
}
