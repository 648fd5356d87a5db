/*
 * Wellness menu screen with two buttons: one opens Acupressure and the other PrenatalYoga, both
 * through startActivityForResult with request code 0. onCreate requests the custom title bar
 * before setting the layout and fills the bar when it is granted. It registers this activity as
 * the click listener for both buttons, so onClick dispatches on the view id. onStart and onStop
 * open and close an analytics session around a timed event named "Wellness".
 */
package com.braririx.companion.wellness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

public class Wellness extends AbstractPregComp {

	@Override
	public void onClick(View v) {
		// Ids not matched by the switch below do nothing further here, since it has no default
		// branch.
		super.onClick(v);
		
		switch (v.getId()) {
		
			case R.id.button_acupressure:
				Intent myIntent = new Intent(this, Acupressure.class);
				startActivityForResult(myIntent, 0);
				break;
				
			case R.id.button_prenatal_yoga:
				Intent myIntent2 = new Intent(this, PrenatalYoga.class);
				startActivityForResult(myIntent2, 0);
				break;
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must precede setContentView, which is why the theme and layout calls follow it.
		boolean hasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.wellness);
		
		// The custom title bar may be unavailable.
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView titleText = (TextView) findViewById(R.id.titlebar_text);
			titleText.setText(getString(R.string.MENU_WELLNESS_KEY));
			ImageView titleIcon = (ImageView) findViewById(R.id.titlebar_icon);
			titleIcon.setImageResource(R.drawable.wellness_topbar_icon);
		}

		setGradientBackground();

		Button buttonAcupressure = (Button) findViewById(R.id.button_acupressure);
		buttonAcupressure.setOnClickListener(this);
		
		Button buttonPrenatalYoga = (Button) findViewById(R.id.button_prenatal_yoga);
		buttonPrenatalYoga.setOnClickListener(this);
		
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.container));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Wellness", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Wellness");
		FlurryAgent.onEndSession(this);
	}	
}
