/*
 * Runs the personal-information setup screen. It binds the next button, four toggle buttons and
 * the age, weight and height fields to state kept by AbstractPersonalInformation. Next either
 * shows checkInformation's message in ErrorMessageDialog or saves and starts DoctorsNumber. Each
 * visible period is logged as a timed Flurry event.
 */
package com.braririx.companion.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPersonalInformation;
import com.braririx.companion.ErrorMessageDialog;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;

public class PersonalInformation extends AbstractPersonalInformation {

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Only the next button is handled here; every other id, including the toggle buttons
		// registered in onCreate, goes to the parent class.
		switch (view.getId()) {

		case R.id.button_next:
			handleNextButton(view);
			break;
		default:
			super.onClick(view);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView, or the window rejects
		// the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setTheme(sMommy.getTheme());

		setContentView(R.layout.setup_personal_info);

		Button button = (Button) findViewById(R.id.button_next);
		button.setOnClickListener(this);

		mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton1));
		mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton2));
		mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton3));
		mToggleButtons.add((ToggleButton) findViewById(R.id.toggleButton4));

		for (ToggleButton tb : mToggleButtons) {
			tb.setOnClickListener(this);
		}

		mAgeET = (EditText) findViewById(R.id.age);
		mWeightPoundsET = (EditText) findViewById(R.id.weight);
		mHeightFeetET = (EditText) findViewById(R.id.height_1);
		mHeightInchesET = (EditText) findViewById(R.id.height_2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences(
				getString(R.string.preferences_name), MODE_PRIVATE);
		boolean completedSetup = settings.getBoolean("completed_setup", false);

		// Once setup is recorded as complete, coming back to this screen closes it instead of
		// showing the form again.
		if (completedSetup) {
			finish();
		}
	}

	private void handleNextButton(View view) {
		String message = checkInformation();
		// Any message from checkInformation is wrapped in a one-element list for
		// ErrorMessageDialog; otherwise the inputs are saved before DoctorsNumber starts.
		if (message != "") {
			ArrayList<String> messageList = new ArrayList<String>();
			messageList.add(message);
			ErrorMessageDialog.newInstance(messageList).show(
					getSupportFragmentManager(), "dialog");
		} else {
			save();
			Intent intent = new Intent(view.getContext(),
					DoctorsNumber.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// The timed event is closed in onStop by the same name, so both strings must match.
		FlurryAgent.logEvent("Setup: Personal Information", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Setup: Personal Information");
		FlurryAgent.onEndSession(this);
	}

}
