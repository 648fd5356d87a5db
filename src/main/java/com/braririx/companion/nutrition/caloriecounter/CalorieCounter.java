/*
 * Main calorie counter screen: it shows the daily goal from the rounded BMR next to the calories
 * logged, and routes to the add, today and help screens. The logged total is recomputed from the
 * database on each resume, so coming back from another screen shows the current value. Reset goes
 * through a confirmation dialog, and only its accept button deletes today's entries, after which
 * the total and the reset button state are refreshed.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

import java.util.ArrayList;

public class CalorieCounter extends AbstractPregComp {

	private Button mResetButton;

	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// Uses the same flags as the list tabs, clearing any activities above an existing list
		// screen.
		case R.id.button_add_items:
			intent = new Intent(getApplicationContext(),
					CalorieCounterAll.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.button_todays_items:
			intent = new Intent(getApplicationContext(),
					CalorieCounterToday.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			break;
		case R.id.button_reset:
			reset();
			break;
		case R.id.button_info:
			animatedStartActivity();
			break;
		default:
			break;
		}
	}

	public void reset() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.CAL_RESET_TODAY_CONFIRMATION_PROMPT_KEY);
		alert.setPositiveButton(
				R.string.CAL_RESET_TODAY_CONFIRMATION_ACCEPT_KEY,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						reallyReset();
					}
				});

		alert.setNegativeButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Canceled.
					}
				});
		alert.show();
	}

	/**
	 * Deletes today's daily food rows, then recalculates so the shown total and the reset button
	 * match the database.
	 */
	public void reallyReset() {
		DataBaseHelper.getInstance(getApplicationContext())
				.deleteDailyFoodForToday();
		calculateTotalValue();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());

		setContentView(R.layout.calorie_counter);
		if (isCustomTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text))
					.setText(getString(R.string.CAL_COUNTER_KEY));
			((ImageView) findViewById(R.id.titlebar_icon))
					.setImageResource(R.drawable.nutrition_topbar_icon);
		}
		setGradientBackground();

		((Button) findViewById(R.id.button_add_items)).setOnClickListener(this);
		((Button) findViewById(R.id.button_todays_items))
				.setOnClickListener(this);
		mResetButton = (Button) findViewById(R.id.button_reset);
		Utils.capitalizeButton((Button) findViewById(R.id.button_add_items));
		Utils.capitalizeButton((Button) findViewById(R.id.button_todays_items));
		Utils.capitalizeButton(mResetButton);
		mResetButton.setOnClickListener(this);
		((ImageButton) findViewById(R.id.button_info)).setOnClickListener(this);
		((TextView) findViewById(R.id.optimal_consumption)).setText(Math
				.round(sMommy.getBMR())
				+ " "
				+ getString(R.string.CAL_CALORIESSUM_KEY));
	}

	@Override
	protected void onResume() {
		super.onResume();
		calculateTotalValue();
	}

	/**
	 * Plays the out animation on the container and starts the help screen, without its own
	 * transition, only once that animation ends. It then finishes this activity, so this instance
	 * is not left behind the help screen.
	 */
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(),
				CalorieCounterHelp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(), new AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Sums calories times amount over the daily food rows; for example, 150 calories with amount 2
	 * plus 300 with amount 1 gives 600. A total of 0 disables reset because there is nothing to
	 * clear.
	 */
	private void calculateTotalValue() {
		ArrayList<DailyFood> foodList = DataBaseHelper.getInstance(
				getApplicationContext()).getDailyFoods();
		int total = 0;
		for (DailyFood item : foodList) {
			total += item.getCalories() * item.getAmount();
		}
		((TextView) findViewById(R.id.current_consumption)).setText(total + " "
				+ getString(R.string.CAL_CALORIESSUM_KEY));
		if (total == 0) {
			mResetButton.setEnabled(false);
		} else {
			mResetButton.setEnabled(true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timed event started here is ended in onStop under the same name, so both strings
		// must stay equal.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Calorie Counter", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Calorie Counter");
		FlurryAgent.onEndSession(this);
	}
}
