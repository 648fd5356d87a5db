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
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Collection of acupressures available for the user
 * 
 */
public class Acupressure extends AbstractPregComp {
	private final String language = Locale.getDefault().toString();

	/**
	 * The order matters. button_N sits at index N-1, and onClick passes that same index, so each
	 * database title lands on the button that later opens its detail.
	 */
	private static final int[] BUTTONS = new int[] { R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
			R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8 };
	private ArrayList<String> buttonTitles;

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_1:
			startDetail(0);
			break;
		case R.id.button_2:
			startDetail(1);
			break;
		case R.id.button_3:
			startDetail(2);
			break;
		case R.id.button_4:
			startDetail(3);
			break;
		case R.id.button_5:
			startDetail(4);
			break;
		case R.id.button_6:
			startDetail(5);
			break;
		case R.id.button_7:
			startDetail(6);
			break;
		case R.id.button_8:
			startDetail(7);
			break;
		}
	}

	/**
	 * Starts an AcupressureDetail activity and passes the title of the
	 * acupressure button that was tapped
	 * 
	 * @param acupressure
	 *            the acupressure button that was tapped
	 */
	public void startDetail(int acupressure) {
		final Intent myIntent = new Intent(this, AcupressureDetail.class);

		String title = buttonTitles.get(acupressure);
		myIntent.putExtra("title", title);
		startActivityForResult(myIntent, 0);
	}

	/**
	 * Sets the acupressure titles on the buttons when the activity is first
	 * launched and adds listeners to handle button taps
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title must be requested before setContentView. The title bar views are filled
		// in only when that request succeeded.
		boolean hasTitleBar = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.acupressure);
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_WELLNESS_KEY));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.wellness_topbar_icon);
		}
		setGradientBackground();
		buttonTitles = DataBaseHelper.getInstance(this).getAcupressureTitles(sLanguage);

		int c = 0;
		// Titles fill the buttons in database order, and more than eight titles would run past
		// BUTTONS. Buttons beyond the title count get no listener, so startDetail never gets an
		// index past the list.
		for (String title : buttonTitles) {
			Button b = (Button) findViewById(BUTTONS[c]);
			b.setText(title);
			b.setOnClickListener(this);
			// Long titles get smaller text. For example, a 31-character title is drawn at size 8
			// and a 30-character one at 12.
			if (title.length() > 30) {
				b.setTextSize(8);
			} else {
				b.setTextSize(12);
			}
			c++;
		}

	}

	/*
	 * Release resources when the activity is destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.container));
	}

	/**
	 * Start Flurry session and log a Flurry event
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// This is a timed event, and onStop ends it under the same name.
		FlurryAgent.logEvent("Acupressure", true);
	}

	/**
	 * End Flurry timed event and Flurry session
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Acupressure");
		FlurryAgent.onEndSession(this);
	}
}
