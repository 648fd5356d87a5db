/*
 * Settings screen for choosing the due date with a date picker and three toggle buttons whose
 * clicks go through the base class's onClick. On Done, checkDueDate validates the entry against
 * today. A non-empty message is shown in an error dialog and the screen stays open. Otherwise the
 * mode, due date and picked date are stored through sMommy, a midnight timestamp of the due date
 * goes to PregnancyHelper, and the current sync period is recorded in shared preferences before
 * the screen closes.
 */
package com.braririx.companion.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractDueDatePicker;
import com.braririx.companion.ErrorMessageDialog;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.SyncHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DueDatePicker extends AbstractDueDatePicker {

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_button:
			handleDoneButton();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean custom_title = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.settings_due_date_picker);
		TextView titleText;

		if (custom_title) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			titleText = (TextView) findViewById(R.id.titlebar_text);
			titleText.setText(getString(R.string.SET_TITLE));
			ImageView iv = (ImageView) findViewById(R.id.titlebar_icon);
			iv.setImageResource(R.drawable.settings_topbar_icon);
		}
		setGradientBackground();
		Button done = (Button) findViewById(R.id.titlebar_button);
		done.setOnClickListener(this);
		done.setVisibility(View.VISIBLE);

		mTextView = (TextView) findViewById(R.id.due_date);

		// The buttons are added in order 1 to 3, so their list positions follow the layout IDs.
		mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton1));
		mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton2));
		mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton3));

		for (ToggleButton button : mToggleButtons) {
			button.setOnClickListener(this);
		}

		mDatePicker = (DatePicker) findViewById(R.id.date_picker);

	}

	/**
	 * Validates the entry, then either reports the error or saves it and closes the screen.
	 */
	private void handleDoneButton(){
		//does date fullfill restrictions
		String str = checkDueDate(Calendar.getInstance());

		//if not show appropriate error message dialog
		if (str != "") {
			// ErrorMessageDialog takes a list, so the single message is wrapped in one.
			ArrayList<String> errors = new ArrayList<String>();
			errors.add(str);
			FragmentManager fm = getSupportFragmentManager();
			ErrorMessageDialog md = ErrorMessageDialog.newInstance(errors);
			md.show(fm, "dialog");
		}
		//everything is fine go back to settings screen
		else {
			sMommy.setMode(mMode);
			sMommy.setDueDate(mDate);

			Calendar currentDate = Calendar.getInstance();
			// clear() zeroes the time fields, so the stored current date is midnight of the picked
			// day. DatePicker months are 0-based, as Calendar.set expects, so no adjustment is
			// needed.
			currentDate.clear();
			currentDate.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());

			sMommy.setCurrentDate(currentDate.getTime());

			//due date to timestamp
			Calendar dueDate = Calendar.getInstance();
			dueDate.setTime(mDate);
			Calendar dueDateMidnight = Calendar.getInstance();
			// The hours, minutes and seconds are forced to zero. The milliseconds left over from
			// getInstance are dropped by the format below.
			dueDateMidnight.set(dueDate.get(Calendar.YEAR), dueDate.get(Calendar.MONTH), dueDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

			// The format uses the default time zone, so the time part of the string is always
			// 00:00:00.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			String myTimestamp = df.format(dueDateMidnight.getTime());
			Log.e("timestamp", myTimestamp);

			PregnancyHelper.getInstance(getApplicationContext()).setDueDate(myTimestamp);

			SharedPreferences mPrefs = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);

			SharedPreferences.Editor editor = mPrefs.edit();

			// Records the sync period in which the due date was last changed, under a fixed key.
			editor.putInt("Calculated Due Date Updated In Period", SyncHelper.getInstance(this).getCurrentSyncPeriod());
			// commit writes synchronously, so the value is saved before finish().
			editor.commit();

			finish();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Settings: Due Date Picker", true);
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Settings: Due Date Picker");
		FlurryAgent.onEndSession(this);
	}
}
