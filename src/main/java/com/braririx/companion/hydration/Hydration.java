/*
 * Tracks today's water intake as a count of glasses from 0 to 10. onCreate loads today's count
 * from the database. Each change through drink or reset writes the new count straight back with
 * updateHydrationForToday, then redraws the label, the counter and the glass picture. The picture
 * is a drawable resolved by name from the glasses still to drink. Buttons lead to the history
 * screen or, after an exit animation, to the info screen, and both routes finish this activity.
 */
package com.braririx.companion.hydration;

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
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

/**
 * Main Hydration activity allows the user to drink a glass of water
 * or reset the wellness data
 * 
 */
public class Hydration extends AbstractPregComp {

	/**
	 * Glasses drunk today, 0 to 10; loaded in onCreate and kept in step with the database on each
	 * change.
	 */
	int glassesDrank;

	/**
	 * One more glass drank
	 */
	public void drink() {
		// At 10, further taps are ignored and nothing is written.
		if (glassesDrank < 10) {
			glassesDrank++;
			// update wellness data in the database
			DataBaseHelper.getInstance(getApplicationContext())
					.updateHydrationForToday(glassesDrank);
			setDrinkLabel();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.hydration_woman:
		case R.id.glass:
			drink();
			break;
		case R.id.button_history:
			Intent myIntent = new Intent(Hydration.this,
					HydrationHistory.class);
			Hydration.this.startActivity(myIntent);
			// HydrationHistory's back handling starts a new Hydration, so finishing here avoids
			// keeping two copies.
			finish();
			break;
		case R.id.button_reset:
			reset();
			break;
		case R.id.button_info:
			animatedStartActivity();
			break;
		}
	}

	/**
	 * Reset all the wellness data
	 */
	public void reset() {
		// reset glassesDrank to 0
		glassesDrank = 0;
		TextView number = (TextView) findViewById(R.id.number_of_glasses_drank);
		TextView text = (TextView) findViewById(R.id.label_drink);
		number.setText(String.valueOf(glassesDrank));
		text.setText(String.format(
				getString(R.string.HY_START_MESSAGE), 10));
		ImageView gls = (ImageView) findViewById(R.id.glass);
		// With the count at 0 this resolves "glass10".
		int resID = getResources().getIdentifier(
				"glass" + String.valueOf(10 - glassesDrank),
				"drawable", getPackageName());
		gls.setImageResource(resID);
		// save wellness data to the database
		DataBaseHelper.getInstance(getApplicationContext())
				.updateHydrationForToday(glassesDrank);
	}

	public void setDrinkLabel() {
		TextView number = (TextView) findViewById(R.id.number_of_glasses_drank);
		TextView text = (TextView) findViewById(R.id.label_drink);
		// At the cap, the finished message replaces the count sentence.
		if (glassesDrank == 10) {
			text.setText(R.string.HY_FINISHED_MESSAGE);
		} else {
			String drawnString = getString(R.string.HY_DRINK_MORE_MESSAGE);
			String word = getString(R.string.HY_GLASSES_KEY);
			// Only a count of exactly 1 takes the singular word; 0 and 2 to 9 use the plural.
			if (glassesDrank == 1) {
				word = getString(R.string.HY_GLASS_KEY);
			}
			// For 3 glasses the format receives 3, the plural word and 7 remaining.
			text.setText(String.format(drawnString, glassesDrank, word, 10 - glassesDrank));

		}
		number.setText(String.valueOf(glassesDrank));
		ImageView gls = (ImageView) findViewById(R.id.glass);
		// The drawable name counts down with intake: 3 glasses drunk gives "glass7" and 10 gives
		// "glass0"; getIdentifier returns 0 if no such drawable exists.
		int resID = getResources().getIdentifier(
				"glass" + String.valueOf(10 - glassesDrank),
				"drawable", getPackageName());
		gls.setImageResource(resID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean titlebar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.hydration);
		// set the titlebar icon and string only when the custom title bar is available
		if (titlebar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			TextView mTitlebarText = (TextView) findViewById(R.id.titlebar_text);
			mTitlebarText.setText(getString(R.string.HY_TITLE));
			ImageView mTitlebarIcon = (ImageView) findViewById(R.id.titlebar_icon);
			mTitlebarIcon.setImageResource(R.drawable.hydration_topbar_icon);
		}
		setGradientBackground();
		// read user's current wellness data from the database
		glassesDrank = DataBaseHelper.getInstance(
				getApplicationContext()).getGlassesForToday();
		Button mButton = (Button) findViewById(R.id.button_reset);
		mButton.setOnClickListener(this);
		Button mButton2 = (Button) findViewById(R.id.button_history);

		mButton2.setOnClickListener(this);
		TextView mTextView = (TextView) findViewById(R.id.number_of_glasses_drank);
		mTextView.setTextSize(20);

		ImageView image = (ImageView) findViewById(R.id.hydration_woman);
		image.setOnClickListener(this);
		ImageView gls = (ImageView) findViewById(R.id.glass);
		gls.setOnClickListener(this);
		// Today's count must be read before this lookup; setDrinkLabel below repeats it with the
		// same name.
		int i = getResources().getIdentifier(
				"glass" + String.valueOf(10 - glassesDrank),
				"drawable", getPackageName());
		gls.setImageResource(i);
		ImageView im = (ImageView) findViewById(R.id.button_info);
		im.setOnClickListener(this);
		setDrinkLabel();
	}

	@Override
	protected void onResume() {		
		super.onResume();		
	}

	private void animatedStartActivity() {

		final Intent intent = new Intent(getApplicationContext(),
				HydrationInfo.class);
		// The no-animation flag keeps the system transition from playing over the custom exit
		// animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(), new AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						// The next activity starts only after the exit animation ends, and then
						// this one finishes.
						startActivity(intent);
						Hydration.this.finish();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setup Flurry
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// Timed event that onStop closes with endTimedEvent under the same name.
		FlurryAgent.logEvent("Hydration", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Hydration");
		FlurryAgent.onEndSession(this);

	}
}
