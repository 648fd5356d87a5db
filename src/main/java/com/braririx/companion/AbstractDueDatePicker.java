/*
 * Turns a date picked on screen into a due date by adding a day offset (the selected mode) and
 * shows the result as MM/dd/yyyy. onResume loads the stored date and mode from the shared sMommy
 * object, registers itself with the picker and recomputes. Toggle clicks and date changes both
 * rerun calculateDate, which keeps the result in mDate for checkDueDate to range-check.
 */
package com.braririx.companion;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Abstract Due Date Picker class that contains common functionality for it's child classes
 */
public class AbstractDueDatePicker extends AbstractPregComp implements DatePicker.OnDateChangedListener
{
	/**
	 * Day offset currently applied; the same constant both picks the toggle and is added to the
	 * picked date.
	 */
	protected int				mMode;
	protected TextView			mTextView;
	protected DatePicker		mDatePicker;
	protected ArrayList<ToggleButton>	mToggleButtons	= new ArrayList<ToggleButton>();
	protected Date				mDate;
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mTextView.setText(new SimpleDateFormat("MM/dd/yyyy").format(sMommy.getDueDate()));
		Calendar cal = Calendar.getInstance();
		
		if (sMommy.getCurrentDate() != null)
			cal.setTime(sMommy.getCurrentDate());
		
		// Registering this as the listener makes each later change on the picker recompute with
		// mMode.
		mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), this);
		initToggleButtons(sMommy.getMode());
		// Replaces the due date just shown from sMommy with the picked date plus the stored
		// offset.
		calculateDate(sMommy.getMode());
	}
	
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		calculateDate(mMode);
	}
	
	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId()) {
			case R.id.toggleButton1:
				setToggle(0, Utils.LAST_PERIOD_DAYS);
				calculateDate(Utils.LAST_PERIOD_DAYS);
				break;
			case R.id.toggleButton2:
				setToggle(1, Utils.CONCEPTION_DAYS);
				calculateDate(Utils.CONCEPTION_DAYS);
				break;
			case R.id.toggleButton3:
				setToggle(2, Utils.DUE_DATE_DAYS);
				calculateDate(Utils.DUE_DATE_DAYS);
				break;
		}
	}
	
	protected void setToggle(int num, int mode)
	{
		for (int i = 0; i < mToggleButtons.size(); i++) {
			if (i == num)
				mToggleButtons.get(i).setChecked(true);
			else
				mToggleButtons.get(i).setChecked(false);
		}
		mMode = mode;
	}
	
	protected void initToggleButtons(int mode)
	{
		switch (mode) {
			case Utils.DUE_DATE_DAYS:
				setToggle(2, mode);
				break;
			case Utils.CONCEPTION_DAYS:
				setToggle(1, mode);
				break;
			case Utils.LAST_PERIOD_DAYS:
				setToggle(0, mode);
				break;
			// An unknown mode checks the third button yet keeps the unknown value as mMode.
			default:
				setToggle(2, mode);
				break;
		}
	}
	
	protected void calculateDate(int mode)
	{
		Calendar currentCalendar = Calendar.getInstance();
		// clear() zeroes the time fields so only the picked day counts; add rolls over months, so
		// an offset of 10 from 25 March gives 4 April.
		currentCalendar.clear();
		currentCalendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
		
		Calendar dueDateCalendar = (Calendar) currentCalendar.clone();
		dueDateCalendar.add(Calendar.DAY_OF_MONTH, mode);
		
		mDate = dueDateCalendar.getTime();
		
		mTextView.setText(new SimpleDateFormat("MM/dd/yyyy").format(mDate));
		
	}
	
	protected String checkDueDate(Calendar cal)
	{
		// Moves the caller's calendar forward in place, making it the latest allowed due date;
		// mDate must already be set by calculateDate.
		cal.add(Calendar.DAY_OF_MONTH, Utils.LAST_PERIOD_DAYS);
		String toastText = "";
		
		if (mDate.before(Calendar.getInstance().getTime())) {
			return getString(R.string.SET_DUEPAST_KEY);
		}
		else if (mDate.after(cal.getTime())) {
			return getString(R.string.SET_DUETOFUTURE_KEY);
		}
		else {
			return toastText;
		}
		
	}
	
}
