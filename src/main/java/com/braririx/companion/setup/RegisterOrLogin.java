package com.braririx.companion.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.register_login.Login;
import com.braririx.companion.register_login.Register;

/**
 * First setup step after Welcome: the user may register, log in, or go on without an account.
 * Register and Login are started for a result; when either comes back successful, or when the user
 * goes on, setup continues with the due date.
 */
public class RegisterOrLogin extends AbstractPregComp {

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
			case R.id.button_register:
				startActivityForResult(new Intent(view.getContext(), Register.class), Utils.REGISTER);
				break;
			case R.id.button_login:
				startActivityForResult(new Intent(view.getContext(), Login.class), Utils.LOGIN);
				break;
			case R.id.button_next:
				goOn();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled register or login leaves the user here to choose again.
		if ((requestCode == Utils.REGISTER || requestCode == Utils.LOGIN) && resultCode == RESULT_OK) {
			goOn();
		}
	}

	private void goOn() {
		startActivity(new Intent(this, DueDatePicker.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.setup_register_or_login);

		((Button) findViewById(R.id.button_register)).setOnClickListener(this);
		((Button) findViewById(R.id.button_login)).setOnClickListener(this);
		((Button) findViewById(R.id.button_next)).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Like the other setup screens, this one closes itself once setup is complete, so Back
		// from the main grid does not land here.
		SharedPreferences sPrefs = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
		if (sPrefs.getBoolean("completed_setup", false)) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Setup: Register Or Login", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Setup: Register Or Login");
		FlurryAgent.onEndSession(this);
	}
}
