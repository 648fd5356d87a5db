/*
 * Shows the welcome screen, whose begin-setup button opens RegisterOrLogin. On every resume it
 * checks completed_setup and finishes itself once setup is done, so returning from the setup flow
 * does not land back here. A Flurry timed event "Welcome" runs from onStart to onStop.
 */
package com.braririx.companion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.setup.RegisterOrLogin;

public class Welcome extends AbstractPregComp {

	@Override
	public void onClick(View view) {
		super.onClick(view);
		
		switch(view.getId()) {
		case R.id.button_begin_setup:
			// This screen is not finished, so it stays under the setup screens until onResume sees
			// setup completed.
			startActivity(new Intent (view.getContext(), RegisterOrLogin.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature and theme must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setTheme(sMommy.getTheme());
		setContentView(R.layout.welcome);
		
		((Button)this.findViewById(R.id.button_begin_setup)).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		boolean setupComplete = getSharedPreferences(
				getString(R.string.preferences_name), MODE_PRIVATE).getBoolean(
						"completed_setup", false);

		// Example: once setup sets completed_setup to true and the user comes back here, finish()
		// closes this screen at once.
		if (setupComplete) {
			finish();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);

		// The timed event started here is ended in onStop.
		FlurryAgent.logEvent("Welcome", true);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.endTimedEvent("Welcome");
		FlurryAgent.onEndSession(this);
	}
}
