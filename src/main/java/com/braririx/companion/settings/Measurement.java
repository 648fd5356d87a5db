/*
 * Settings screen for choosing between US and metric units with two radio buttons. onResume checks
 * the button that matches the value from sMommy. Done reads the checked button, stores the
 * matching string resource ID as the setting, and closes the screen.
 */
package com.braririx.companion.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

public class Measurement extends AbstractPregComp {

	/**
	 * Kept as fields so onResume can set them each time the screen becomes visible.
	 */
	private RadioButton mUSButton;
	private RadioButton mMetricButton;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.titlebar_button:
			RadioGroup rg = (RadioGroup) findViewById(R.id.preference_group);
			// If no button is checked, the ID is -1, which matches neither case. Nothing is
			// stored, but the screen still finishes.
			switch (rg.getCheckedRadioButtonId()) {
			case R.id.radioUS:
				// The setting stores the resource ID itself, not the text it refers to.
				sMommy.setMeasurement(R.string.SET_U_S__KEY);
				break;
			case R.id.radioMetric:
				sMommy.setMeasurement(R.string.SET_METRIC_KEY);
				break;
			}

			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean custom_title = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.settings_measurement);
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

		mUSButton = (RadioButton) findViewById(R.id.radioUS);
		mMetricButton = (RadioButton) findViewById(R.id.radioMetric);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any stored value other than the two keys leaves both buttons as the layout set them.
		switch (sMommy.getMeasurement()) {
		case R.string.SET_U_S__KEY:
			mUSButton.setChecked(true);
			mMetricButton.setChecked(false);
			break;
		case R.string.SET_METRIC_KEY:
			mUSButton.setChecked(false);
			mMetricButton.setChecked(true);
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Settings: Measurement", true);
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Settings: Measurement");
		FlurryAgent.onEndSession(this);
	}
}
