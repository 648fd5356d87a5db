package com.braririx.companion.appointments;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adds an appointment, or edits the one whose database id comes in the int extra "id". Start and
 * end are picked in EditAppointmentDate and passed through the "startDate" and "endDate"
 * preferences in "dd MMM yyyy hh:mmaa". A new appointment also gets a calendar event when calendar
 * sync is on; its id is kept in ZEVENTKITID, and an edit updates that event.
 */
public class AddEditAppointments extends AbstractPregComp {

	static final String PREFS_DATE_FORMAT = PregnancyHelper.DATE_FORMAT_NOW;
	static final String DB_DATE_FORMAT = PregnancyHelper.DATE_FORMAT_DB_TIMESTAMP;

	/**
	 * Database id of the appointment being edited, or -1 when adding.
	 */
	int mId = -1;
	EditText mTitle;
	EditText mLocation;
	Button mDates;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dates:
			Intent myIntent = new Intent(this, EditAppointmentDate.class);
			startActivityForResult(myIntent, 0);
			break;
		case R.id.button_done:
			save();
			break;
		}
	}

	/**
	 * Reads a date in the given pattern. A missing or unreadable value gives the current time.
	 */
	private Calendar parse(String value, String pattern) {
		Calendar cal = Calendar.getInstance();
		try {
			Date date = new SimpleDateFormat(pattern).parse(value);
			cal.setTime(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cal;
	}

	/**
	 * Writes the database row, and creates or updates the calendar event, then closes the screen.
	 */
	public void save() {
		SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		Calendar start = parse(settings.getString("startDate", null), PREFS_DATE_FORMAT);
		Calendar end = parse(settings.getString("endDate", null), PREFS_DATE_FORMAT);
		SimpleDateFormat db = new SimpleDateFormat(DB_DATE_FORMAT);
		String startTimestamp = db.format(start.getTime());
		String endTimestamp = db.format(end.getTime());
		String title = mTitle.getText().toString();
		String location = mLocation.getText().toString();

		DataBaseHelper helper = DataBaseHelper.getInstance(getApplicationContext());
		if (mId == -1) {
			Long eventId = insertCalendarEvent(start.getTimeInMillis(), end.getTimeInMillis(), title, location);
			helper.insertAppointment(startTimestamp, endTimestamp, title, location, eventId);
		} else {
			helper.updateAppointment(String.valueOf(mId), startTimestamp, endTimestamp, title, location);
			updateCalendarEvent(helper.getCalendarIdForAppointmentId(mId), start.getTimeInMillis(), end.getTimeInMillis(), title, location);
		}
		setResult(RESULT_OK);
		finish();
	}

	private ContentValues eventValues(long start, long end, String title, String location) {
		ContentValues values = new ContentValues();
		values.put(CalendarContract.Events.DTSTART, start);
		values.put(CalendarContract.Events.DTEND, end);
		values.put(CalendarContract.Events.TITLE, title);
		values.put(CalendarContract.Events.EVENT_LOCATION, location);
		return values;
	}

	/**
	 * Adds the event to the first calendar the user may write to. Returns its id, or null when
	 * calendar sync is off or no such calendar exists.
	 */
	@TargetApi(14)
	private Long insertCalendarEvent(long start, long end, String title, String location) {
		if (Build.VERSION.SDK_INT < 14 || !Utils.isCalendarSyncEnabled(this)) {
			return null;
		}
		Long eventId = null;
		Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
				new String[] { CalendarContract.Calendars._ID },
				CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
				new String[] { String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				ContentValues values = eventValues(start, end, title, location);
				values.put(CalendarContract.Events.CALENDAR_ID, cursor.getLong(0));
				values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
				Uri uri = getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
				if (uri != null) {
					eventId = ContentUris.parseId(uri);
				}
			}
			cursor.close();
		}
		return eventId;
	}

	/**
	 * Moves the appointment's event, if it has one, to the new values. An appointment saved
	 * without an event stores the text "null".
	 */
	@TargetApi(14)
	private void updateCalendarEvent(String eventIdString, long start, long end, String title, String location) {
		if (Build.VERSION.SDK_INT < 14 || eventIdString == null || eventIdString.equals("null")) {
			return;
		}
		Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventIdString));
		getContentResolver().update(uri, eventValues(start, end, title, location), null, null);
	}

	/**
	 * Shows the start and end kept in the preferences.
	 */
	private void showDates() {
		SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		mDates.setText(getString(R.string.AP_STARTS) + "  " + settings.getString("startDate", "") + "\n"
				+ getString(R.string.AP_ENDS) + "  " + settings.getString("endDate", ""));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(AbstractPregComp.sMommy.getTheme());
		setContentView(R.layout.appointments_add_edit);
		if (themed) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView title = (TextView) findViewById(R.id.titlebar_text);
			title.setText(getString(R.string.AP_TITLE));
			ImageView icon = (ImageView) findViewById(R.id.titlebar_icon);
			icon.setImageResource(R.drawable.appt_topbar_icon);
		}
		setGradientBackground();

		mTitle = (EditText) findViewById(R.id.title);
		mLocation = (EditText) findViewById(R.id.location);
		mDates = (Button) findViewById(R.id.dates);
		mDates.setOnClickListener(this);
		Button done = (Button) findViewById(R.id.button_done);
		done.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("id")) {
			mId = extras.getInt("id");
		}

		// The fields and the shared dates are filled once; after a re-creation they are kept.
		if (savedInstanceState == null) {
			Calendar start;
			Calendar end;
			if (mId == -1) {
				// A new appointment starts at the next full hour and lasts one hour.
				start = Calendar.getInstance();
				start.set(Calendar.MINUTE, 0);
				start.set(Calendar.SECOND, 0);
				start.set(Calendar.MILLISECOND, 0);
				start.add(Calendar.HOUR_OF_DAY, 1);
				end = (Calendar) start.clone();
				end.add(Calendar.HOUR_OF_DAY, 1);
			} else {
				// Slots: [0] start, [1] end, [2] location, [3] title.
				String[] a = DataBaseHelper.getInstance(getApplicationContext()).getAppointment(mId);
				start = parse(a[0], DB_DATE_FORMAT);
				end = parse(a[1], DB_DATE_FORMAT);
				mLocation.setText(a[2]);
				mTitle.setText(a[3]);
			}
			SimpleDateFormat prefs = new SimpleDateFormat(PREFS_DATE_FORMAT);
			SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE).edit();
			editor.putString("startDate", prefs.format(start.getTime()));
			editor.putString("endDate", prefs.format(end.getTime()));
			editor.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shown again on every start, so the dates picked in EditAppointmentDate appear on return.
		showDates();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Add Edit Appointment", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Add Edit Appointment");
		FlurryAgent.onEndSession(this);
	}
}
