/*
 * Settings screen for entering the doctor's phone number. A text watcher reformats the number in
 * the locale's phone format while the user types. The Done button in the title bar stores the text
 * through sMommy and closes the screen.
 */
package com.braririx.companion.settings;

import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractDoctorsNumber;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.Locale;

public class DoctorsNumber extends AbstractDoctorsNumber {

	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first; only the Done button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_button:
			// The text is saved as displayed, so it includes any formatting the watcher added.
			sMommy.setDoctorsNumber(mEditText.getText().toString());
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean custom_title = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.settings_doctors_number);
		TextView titleText;

		if (custom_title) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			titleText = (TextView) findViewById(R.id.titlebar_text);
			titleText.setText(getString(R.string.SET_TITLE));
			ImageView iv = (ImageView) findViewById(R.id.titlebar_icon);
			iv.setImageResource(R.drawable.settings_topbar_icon);
		}
		setGradientBackground();
		// The Done button is shown and wired only here, after the custom title layout has been
		// set.
		Button done = (Button) findViewById(R.id.titlebar_button);
		done.setOnClickListener(this);
		done.setVisibility(View.VISIBLE);

		mEditText = (EditText) findViewById(R.id.doctors_number_input);
		mEditText.addTextChangedListener(new TextWatcher() {
			// formatNumber edits the Editable in place, which fires afterTextChanged again. This
			// flag makes the nested call return without formatting, so the watcher does not
			// recurse.
			private boolean selfChange = false;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public synchronized void afterTextChanged(Editable s) {
				if (!selfChange) {
					selfChange = true;
					// The format type is looked up from the default locale on every edit, so a
					// locale change takes effect on the next keystroke.
					PhoneNumberUtils.formatNumber(s, PhoneNumberUtils.getFormatTypeForLocale(Locale
							.getDefault()));
					selfChange = false;

				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Settings: Doctors Number", true);
	}

	@Override
	protected void onStop() {
		// super.onStop runs before the Flurry event is ended, the same order as the other settings
		// screens.
		super.onStop();
		FlurryAgent.endTimedEvent("Settings: Doctors Number");
		FlurryAgent.onEndSession(this);
	}

}
