/*
 * Runs the setup step that takes the due date, using a date picker, a text view and three toggle
 * buttons whose fields and validation come from AbstractDueDatePicker. Next checks the entry with
 * checkDueDate, and any error is shown in a dialog. Otherwise it stores the mode, due date and
 * picker date on sMommy, saves a midnight timestamp of the due date through PregnancyHelper,
 * records the current sync period in preferences, and opens PersonalInformation. onResume closes
 * this screen once setup has been completed.
 */
package com.braririx.companion.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.button_next:
            handleNextButton(view);
            break;
        default:
			// Non-Next clicks, such as the three toggles, are left to AbstractDueDatePicker.
			super.onClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.setup_due_date_picker);
        Button next = (Button) findViewById(R.id.button_next);
        next.setOnClickListener(this);

        mTextView = (TextView) findViewById(R.id.due_date);

        // All three toggles share this activity as their click listener; the base class handles
        // them.
        mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton1));
        mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton2));
        mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton3));

        for (ToggleButton button : mToggleButtons) {
            button.setOnClickListener(this);
        }

        mDatePicker = (DatePicker) findViewById(R.id.date_picker);
    }
    
    @Override
    protected void onResume () {
        super.onResume();
        SharedPreferences sPrefs = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        boolean isSetup = sPrefs.getBoolean("completed_setup", false);
        // completed_setup is set by ColorSelection's Done button, so this step closes itself once
        // setup is finished.
        if (isSetup){
            this.finish();
        }
    }

    private void handleNextButton(View view) {
        // Validates against today's date; a non-empty message is shown as the only entry in an
        // ErrorMessageDialog, and nothing is saved.
        String err = checkDueDate(Calendar.getInstance());
        if (err != "") {
            ArrayList<String> list = new ArrayList<String>();
            list.add(err);
            ErrorMessageDialog emd = ErrorMessageDialog.newInstance(list);
            emd.show(this.getSupportFragmentManager(), "dialog");
        }
        else {
            sMommy.setMode(mMode);
            sMommy.setDueDate(mDate);
            /* Set the current date from the picker with hours, mins, and secs at 0 */
            Calendar currentDate = Calendar.getInstance();
            currentDate.clear(); // this is needed otherwise hours,minutes, and seconds are set to current val
            // DatePicker months are zero-based, like Calendar's, so the values pass straight
            // through.
            currentDate.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
            sMommy.setCurrentDate(currentDate.getTime());
            // Additional Data Conversion
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            Calendar myCal = Calendar.getInstance();

            // The time of day is forced to 00:00:00, so the formatted string always ends in "
            // 00:00:00" whatever the hour stored in mDate.
            myCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(myCal.getTime());
            Log.e("timestamp", timestamp);
            PregnancyHelper.getInstance(getApplicationContext()).setDueDate(timestamp);
            SharedPreferences preferences = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            // Stores SyncHelper's sync period at the moment the due date is saved, under this
            // exact key.
            editor.putInt("Calculated Due Date Updated In Period", SyncHelper.getInstance(this).getCurrentSyncPeriod());
            editor.commit();
            // PersonalInformation is the next setup step; this activity stays on the stack.
            Intent intent = new Intent(view.getContext(), PersonalInformation.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Setup: Due Date Picker", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Setup: Due Date Picker");
        FlurryAgent.onEndSession(this);
    }
}
