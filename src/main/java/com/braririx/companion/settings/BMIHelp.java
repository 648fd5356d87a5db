/*
 * Shows the BMI help text in a themed screen with a custom title bar, sliding its container in on
 * resume. Pressing back slides the container out and only then opens PersonalInformation and
 * closes this screen. onStart and onStop bracket a Flurry session and a timed event of the same
 * name.
 */
package com.braririx.companion.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

public class BMIHelp extends AbstractPregComp {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView; it returns false if the
		// custom title is not granted, so the title bar setup below is skipped in that case.
		boolean custom_title = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The theme is applied before the layout is inflated so the views pick it up.
		setTheme(sMommy.getTheme());
		setContentView(R.layout.info_no_scroll);
		TextView titleText;

		if (custom_title) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			titleText = (TextView) findViewById(R.id.titlebar_text);
			titleText.setText(getString(R.string.Info));
			ImageView iv = (ImageView) findViewById(R.id.titlebar_icon);
			iv.setImageResource(R.drawable.settings_topbar_icon);
		}
		setGradientBackground();
		TextView infoText = (TextView) findViewById(R.id.info_text_view);
		infoText.setText(R.string.SET_BMIHELP_KEY);
	}

	@Override
	protected void onResume() {
		ActivitySwitcher.animationIn(findViewById(R.id.container),getWindowManager());
		super.onResume();
	}

	private void animatedStartActivity()
	{
		final Intent intent = new Intent(getApplicationContext(),PersonalInformation.class);
		// ActivitySwitcher animates the transition itself, so the system's default animation is
		// turned off.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		ActivitySwitcher.animationOut(findViewById(R.id.container),getWindowManager(), new AnimationFinishedListener() {
			@Override
			public void onAnimationFinished() {
				// Starting the next screen inside the listener means it appears only after the
				// slide-out animation has finished.
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		animatedStartActivity();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Settings: BMI Help", true);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The timed event is closed under the same name that was logged with the timed flag in
		// onStart.
		FlurryAgent.endTimedEvent("Settings: BMI Help");
		FlurryAgent.onEndSession(this);
	}
}
