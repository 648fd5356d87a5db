/*
 * Lets the user set an appointment's start and end with one date picker and one time picker, and
 * passes both values to and from other screens through the shared preferences keys "startDate" and
 * "endDate". Two toggle buttons choose which value the pickers edit, and startSelected records
 * that choice. A change made while the start is selected moves the start and resets the end to one
 * hour after it. A change made while the end is selected moves only the end. After each change
 * both strings are written back to preferences, and the toggle labels show the new text.
 */
package com.braririx.companion.appointments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditAppointmentDate extends AbstractPregComp implements TimePicker.OnTimeChangedListener, DatePicker.OnDateChangedListener {
	
	/**
	 * True while the pickers edit the start and false while they edit the end; it decides which
	 * branch the change listeners take.
	 */
	private boolean startSelected;
	/**
	 * Start and end as text in PregnancyHelper.DATE_FORMAT_NOW; both are read from preferences in
	 * onCreate and rewritten on every change.
	 */
	private String mStartDate;
	private String mEndDate;
	/**
	 * Kept as a field so the toggles can load a value into it.
	 */
	TimePicker timePicker;
	
	/**
	 * Forces the toggles into the end-selected state, because a click has already flipped the
	 * pressed button, and loads the end's time into the time picker. The date picker is left as it
	 * was.
	 */
	public void endDateToggle() {
        ToggleButton startDate = (ToggleButton) findViewById(R.id.start_date);
        startDate.setChecked(false);
        ToggleButton endDate = (ToggleButton) findViewById(R.id.end_date);
        endDate.setChecked(true);
        // Set before the picker is moved. Its listener stays attached, and with startSelected
        // false the callbacks only rewrite the end with its own hour and then its own minute, so
        // the end comes out unchanged instead of being reset.
        startSelected = false;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
		Date date;
		try {
			date = formatter.parse(mEndDate);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If mEndDate can't be parsed, cal stays at the current time and the picker shows that
		// time.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) 
		{
		case R.id.start_date:
			startDateToggle();
			break;
		
		case R.id.end_date:
			endDateToggle();
			break;
		
		}
	}
	
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		ToggleButton startDate = (ToggleButton) findViewById(R.id.start_date);
		ToggleButton endDate = (ToggleButton) findViewById(R.id.end_date);
		
		// The start keeps its time of day and takes the picked date, and the end is reset to one
		// hour later. Picking day Y for a 09:30 start gives a start of 09:30 and an end of 10:30
		// on Y, and a 23:30 start gives an end of 00:30 on the next day.
		if (startSelected)
		{
			Calendar cal = Calendar.getInstance();
	        SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			Date date;
			try {
				date = formatter.parse(mStartDate);
				cal.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			cal.set(cal.YEAR, view.getYear());
			cal.set(cal.MONTH, view.getMonth());
			cal.set(cal.DATE, view.getDayOfMonth());
	        String newTime = sdf.format(cal.getTime());
	        mStartDate = newTime;
			String startDateText = PregnancyHelper.STARTS_BASE + newTime;
			// Both the on and off texts are set, so the label stays the same whichever checked
			// state the toggle is in.
			startDate.setTextOff(Html.fromHtml(startDateText));
			startDate.setTextOn(Html.fromHtml(startDateText));
			// The checked states are set again after each edit, so the selected toggle stays
			// marked.
			startDate.setChecked(true);
			cal.add(Calendar.HOUR, 1);
	        newTime = sdf.format(cal.getTime());
	        mEndDate = newTime;
			String endDateText = PregnancyHelper.ENDS_BASE + newTime;
			endDate.setTextOff(Html.fromHtml(endDateText));
			endDate.setTextOn(Html.fromHtml(endDateText));
			endDate.setChecked(false);
		}
		else
		{
			// The end keeps its time of day and takes the picked date.
			Calendar cal = Calendar.getInstance();
	        SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			Date date;
			try {
				date = formatter.parse(mEndDate);
				cal.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			cal.set(cal.YEAR, view.getYear());
			cal.set(cal.MONTH, view.getMonth());
			cal.set(cal.DATE, view.getDayOfMonth());
	        String newTime = sdf.format(cal.getTime());
	        mEndDate = newTime;
			String endDateText = PregnancyHelper.ENDS_BASE + newTime;
			endDate.setTextOff(Html.fromHtml(endDateText));
			endDate.setTextOn(Html.fromHtml(endDateText));
			startDate.setChecked(false);
			endDate.setChecked(true);
		}
				
		// Both keys are written every time, and commit writes them before returning.
		SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("startDate", mStartDate);
		editor.putString("endDate", mEndDate);
		editor.commit();
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		ToggleButton startDate = (ToggleButton) findViewById(R.id.start_date);
		ToggleButton endDate = (ToggleButton) findViewById(R.id.end_date);
		
		// As with a date change, the start takes the picked hour and minute on its own date and
		// the end is reset to one hour later, so 14:45 gives an end of 15:45.
		if (startSelected)
		{
			Calendar cal = Calendar.getInstance();
	        SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			Date date;
			try {
				date = formatter.parse(mStartDate);
				cal.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			// HOUR_OF_DAY is the 24-hour field, which matches the picker's hours from 0 to 23.
			cal.set(cal.HOUR_OF_DAY, view.getCurrentHour());
			cal.set(cal.MINUTE, view.getCurrentMinute());
	        String newTime = sdf.format(cal.getTime());
	        mStartDate = newTime;
			String startDateText = PregnancyHelper.STARTS_BASE + newTime;
			startDate.setTextOff(Html.fromHtml(startDateText));
			startDate.setTextOn(Html.fromHtml(startDateText));
			startDate.setChecked(true);
			cal.add(Calendar.HOUR, 1);
	        newTime = sdf.format(cal.getTime());
	        mEndDate = newTime;
			String endDateText = PregnancyHelper.ENDS_BASE + newTime;
			endDate.setTextOff(Html.fromHtml(endDateText));
			endDate.setTextOn(Html.fromHtml(endDateText));
			endDate.setChecked(false);
		}
		else
		{
			// The end keeps its date and takes the picked time.
			Calendar cal = Calendar.getInstance();
	        SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			Date date;
			try {
				date = formatter.parse(mEndDate);
				cal.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat sdf = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
			cal.set(cal.HOUR_OF_DAY, view.getCurrentHour());
			cal.set(cal.MINUTE, view.getCurrentMinute());
	        String newTime = sdf.format(cal.getTime());
	        mEndDate = newTime;
			String endDateText = PregnancyHelper.ENDS_BASE + newTime;
			endDate.setTextOff(Html.fromHtml(endDateText));
			endDate.setTextOn(Html.fromHtml(endDateText));
			startDate.setChecked(false);
			endDate.setChecked(true);
		}
		
		// save date and time in preferences
		SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("startDate", mStartDate);
		editor.putString("endDate", mEndDate);
		editor.commit();
	}
	
	/**
	 * Forces the toggles into the start-selected state and shows the start's time in the time
	 * picker; the date picker is left as it was.
	 */
	public void startDateToggle() {
		ToggleButton startDate = (ToggleButton) findViewById(R.id.start_date);
        startDate.setChecked(true);
        ToggleButton endDate = (ToggleButton) findViewById(R.id.end_date);
        endDate.setChecked(false);
        // Set before the picker is moved, so the next real edit takes the start branch.
        startSelected = true;
        
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
		Date date;
		try {
			date = formatter.parse(mStartDate);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// Loading the start's time must not count as editing it, which would reset the end.
		timePicker.setOnTimeChangedListener(null);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
        timePicker.setOnTimeChangedListener(this);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // The screen opens editing the start, matching the start toggle that is checked below.
	    startSelected = true;
	    
	    // Must come before setContentView; a false result skips the custom title setup.
	    boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setTheme(AbstractPregComp.sMommy.getTheme());
		setContentView(R.layout.appointments_edit_date);
		if (themed) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView title = (TextView) findViewById(R.id.titlebar_text);
			title.setText(getString(R.string.Edit));
			ImageView icon = (ImageView) findViewById(R.id.titlebar_icon);
			icon.setImageResource(R.drawable.appt_topbar_icon);
		}
        setGradientBackground();
        
        SharedPreferences settings = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
		// Both keys should hold text in DATE_FORMAT_NOW. A missing key gives null, which shows as
		// "null" in a label, and a failed parse leaves the pickers on the current time.
		mStartDate = settings.getString("startDate", null);
        mEndDate = settings.getString("endDate", null);
        
        ToggleButton startDate = (ToggleButton) findViewById(R.id.start_date);
		String startDateText = PregnancyHelper.STARTS_BASE + mStartDate;
		startDate.setTextOff(Html.fromHtml(startDateText));
		startDate.setTextOn(Html.fromHtml(startDateText));
		startDate.setOnClickListener(this);
		startDate.setChecked(true);
		startDate.setTextSize(20f);
		
		ToggleButton endDate = (ToggleButton) findViewById(R.id.end_date);
		String endDateText = PregnancyHelper.ENDS_BASE + mEndDate;
		endDate.setTextOff(Html.fromHtml(endDateText));
		endDate.setTextOn(Html.fromHtml(endDateText));
		endDate.setChecked(false);
		endDate.setTextSize(20f);
		endDate.setOnClickListener(this);
        
        // Both pickers start from the start value, because the start is the selected one.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat(PregnancyHelper.DATE_FORMAT_NOW);
		Date date;
		try {
			date = formatter.parse(mStartDate);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		
		DatePicker datePicker = (DatePicker) findViewById(R.id.datepicker);
		// init sets the date and registers this activity as the date listener in one call.
		datePicker.init(year, month, day, this);
		
		timePicker = (TimePicker) findViewById(R.id.timepicker);
        // The time is set before the listener is attached, so loading it does not count as an edit
        // that would reset the end.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(min);
        timePicker.setOnTimeChangedListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The Flurry session and timed event opened here are closed in onStop.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Edit Appointment Date", true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Edit Appointment Date");
		FlurryAgent.onEndSession(this);
	}
}
