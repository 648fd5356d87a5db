/*
 * Runs the setup step that asks for the doctor's phone number. A text watcher reformats the input
 * in place for the default locale as the user types. Next stores a formatted copy on sMommy and
 * opens ColorSelection. onResume closes this screen once ColorSelection's Done has set
 * completed_setup.
 */
package com.braririx.companion.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractDoctorsNumber;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.Locale;

public class DoctorsNumber extends AbstractDoctorsNumber {
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button_next: {
                // The text is formatted again here with the String overload, and that result is
                // what gets stored.
                String number = PhoneNumberUtils.formatNumber(mEditText.getText().toString());
                sMommy.setDoctorsNumber(number);
                Intent intent = new Intent(view.getContext(), ColorSelection.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.setup_doctors_number);
        Button next = (Button) findViewById(R.id.button_next);
        next.setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.doctors_number_input);

        mEditText.addTextChangedListener(new TextWatcher() {

            // formatNumber(Editable, ...) edits s, which fires afterTextChanged again; this flag
            // stops that nested call from formatting a second time.
            private boolean selfChange = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public synchronized void afterTextChanged(Editable s) {
                if (!selfChange) {
                    selfChange = true;
                    // Rewrites the Editable in place, using the format type for the default
                    // locale.
                    PhoneNumberUtils.formatNumber(s, PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault()));
                    selfChange = false;
                }
            }
        });

    }

    @Override
    protected void onResume () {
        super.onResume();
        // completed_setup is set by ColorSelection's Done button; finishing here keeps back
        // navigation from returning to this step after setup.
        SharedPreferences sPrefs = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        boolean isSetup = sPrefs.getBoolean("completed_setup", false);
        if (isSetup){
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        // The timed event is ended in onStop by this same name.
        FlurryAgent.logEvent("Setup: Doctors Number", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Setup: Doctors Number");
        FlurryAgent.onEndSession(this);
    }
}
