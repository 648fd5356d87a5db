package com.braririx.companion.contractions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

/**
 * Contraction timer screen. A stored contraction with a start but no end counts as running, so the
 * timer survives leaving and reopening the screen.
 */
public class Contractions extends AbstractPregComp {

	TextView averageDuration, averageInterval;
	PregnancyHelper ph;
	Chronometer myTimer;
	boolean isTimerRunning;
	boolean isDialogUp;
	/**
	 * 1000 * 60 * 5 = 300000 ms. A contraction open longer than this is closed automatically, with
	 * its end set five minutes after its start.
	 */
	long CONTRACTION_LIMIT = 1000 * 60 * 5; // five minutes
	ImageView buttonPoint, buttonPointAnimated, contractionsWoman;
	MediaPlayer mp;
	Button reset;
	Animation buttonPointAnimation;

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer m) {
			mp.release();
		}
	};

	/**
	 * Does nothing when sound is disabled. It nulls mp after release, so a second call is
	 * harmless.
	 */
	public void stopSound() {
		if (Utils.isSoundEnabled(this)) {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp = null;
			}		
		}				
	}

	/**
	 * Toggles between starting and finishing a contraction, and keeps the UI, chronometer,
	 * database and sound in step.
	 */
	public void contractionStartStop() {
		if (this.isTimerRunning) {
			this.isTimerRunning = false;
			// show non animate button
			buttonPointAnimated.clearAnimation();
			buttonPointAnimated.setVisibility(View.INVISIBLE);
			buttonPoint.setVisibility(View.VISIBLE);
			contractionsWoman.setImageResource(R.drawable.start_mom);

			// stop timer
			myTimer.stop();
			// The finish is written before the averages are recomputed, so the contraction just
			// ended is included.
			myTimer.setVisibility(View.INVISIBLE);

			// write contraction finish
			DataBaseHelper.getInstance(this).updateContractionFinish();

			// calculate duration and interval since last contraction time
			setDurationAndInterval();
			stopSound();
		} else {
			this.isTimerRunning = true;
			// The limit dialog of an earlier contraction may have been closed with Back, which
			// leaves the flag set, so each new contraction clears it.
			isDialogUp = false;
			// show animaded button
			buttonPointAnimated.setVisibility(View.INVISIBLE);
			buttonPoint.setVisibility(View.INVISIBLE);
			buttonPointAnimated.startAnimation(buttonPointAnimation);
			contractionsWoman.setImageResource(R.drawable.stop_mom);

			// start timer
			myTimer.setVisibility(View.VISIBLE);
			// The base is set to now so the display starts at 00:00:00 and elapsed time counts
			// from this press.
			myTimer.setBase(SystemClock.elapsedRealtime());
			myTimer.start();
			// send contraction start to db
			DataBaseHelper.getInstance(this).insertContractionStart();
			// This runs after the insert, so the count is at least one and reset is enabled.
			setResetButtonState();
			playSound();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.click_area:
			contractionStartStop();
			break;
		case R.id.button_summary:
			summary();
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
	 * Creates a fresh looping player on each call. It plays until stopSound releases it.
	 */
	public void playSound() {
		if (Utils.isSoundEnabled(this)) {						
			mp = MediaPlayer.create(this, R.raw.coastal_ambience_05_120_loop);
			mp.setOnCompletionListener(completionListener);
			mp.setLooping(true);
			mp.start();
		}		
	}

	/**
	 * The same UI reset as finishing a contraction, but it deletes every stored contraction
	 * instead.
	 */
	public void reallyReset() {
		// handle GUI
		// stop timer
		isTimerRunning = false;
		buttonPointAnimated.clearAnimation();
		buttonPointAnimated.setVisibility(View.INVISIBLE);
		buttonPoint.setVisibility(View.VISIBLE);
		contractionsWoman.setImageResource(R.drawable.start_mom);

		myTimer.stop();
		myTimer.setVisibility(View.INVISIBLE);

		// delete from db
		DataBaseHelper.getInstance(this).deleteAllContractions();

		// update duration and interval display
		this.setDurationAndInterval();
		// After the delete the count is zero, so reset is disabled and the averages are recomputed
		// from an empty table.
		this.setResetButtonState();
		stopSound();
	}

	/**
	 * Asks for confirmation. Only YES deletes, and NO only closes the dialog.
	 */
	public void reset() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.CON_RESETTITLE_KEY);
		alert.setMessage(R.string.CON_RESETQUESTION_KEY);
		alert.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				reallyReset();
			}
		});

		alert.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		alert.show();

	}

	public void setDurationAndInterval() {
		// Index 0 holds the average duration and index 1 the average interval.
		String temp[] = ph.getAverageContractionDurationAndInterval(true);
		this.averageDuration.setText(temp[0]);
		this.averageInterval.setText(temp[1]);
	}

	public void setResetButtonState() {
		// Reset is disabled exactly when no contractions are stored.
		if (DataBaseHelper.getInstance(this).countContractions() == 0) {
			this.reset.setEnabled(false);
		} else
			this.reset.setEnabled(true);
	}

	public void summary() {
		Intent myIntent = new Intent(this, ContractionsSummary.class);
		this.startActivityForResult(myIntent, 0);
	}

	/**
	 * Closes the open contraction at start plus five minutes rather than now, so the stored
	 * duration never exceeds the limit.
	 */
	public void timerReachedLimit() {
		// stop and reset timer
		// handle GUI
		// stop timer
		isTimerRunning = false;
		buttonPointAnimated.clearAnimation();
		buttonPointAnimated.setVisibility(View.INVISIBLE);
		buttonPoint.setVisibility(View.VISIBLE);
		contractionsWoman.setImageResource(R.drawable.start_mom);

		myTimer.stop();
		myTimer.setVisibility(View.INVISIBLE);
		stopSound();

		// fetch last contraction from db and finish it five minutes after
		// its start
		String temp[] = DataBaseHelper.getInstance(this).getLastContraction();
		String start = temp[0];
		String end = ph.fiveMinutesFromTimestamp(start);
		DataBaseHelper.getInstance(this).updateContractionFinishWithTimestamp(
				end);
		// As when stopped by a tap, the averages now include the contraction just closed.
		setDurationAndInterval();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(R.string.CON_MSG5MIN_KEY);
		alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Clearing the flag lets the limit dialog appear again for a later contraction.
				isDialogUp = false;

			}
		});
		alert.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sound stops whenever the screen leaves the foreground. onStart restarts it if the
		// contraction is still open.
		stopSound();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ph = new PregnancyHelper(this);
		this.isDialogUp = false;
		// requestWindowFeature has to be called before setContentView.
		boolean useCustom = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setTheme(sMommy.getTheme());
		setContentView(R.layout.contractions);

		if (useCustom) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			TextView text = (TextView) findViewById(R.id.titlebar_text);
			text.setText(getString(R.string.CON_TITLE));
			ImageView image = (ImageView) findViewById(R.id.titlebar_icon);
			image.setImageResource(R.drawable.contractions_topbar_icon);
		}
		setGradientBackground();
		// attach listener to view click area and image
		RelativeLayout appTimeButton = (RelativeLayout) findViewById(R.id.click_area);
		appTimeButton.setOnClickListener(this);

		reset = (Button) findViewById(R.id.button_reset);
		reset.setOnClickListener(this);

		ImageView button_info = (ImageView) findViewById(R.id.button_info);
		button_info.setOnClickListener(this);

		Button button_summary = (Button) findViewById(R.id.button_summary);
		button_summary.setOnClickListener(this);

		// get handle to buttons and views
		buttonPoint = (ImageView) findViewById(R.id.button_point);
		buttonPointAnimated = (ImageView) findViewById(R.id.button_point_animated);
		averageDuration = (TextView) findViewById(R.id.average_duration);
		averageInterval = (TextView) findViewById(R.id.average_interval);

		// set animations
		buttonPointAnimation = AnimationUtils.loadAnimation(this,
				R.anim.acupressure_button_point);

		contractionsWoman = (ImageView) findViewById(R.id.contractions_woman);

		// check timer limit reached before we set callback
		myTimer = (Chronometer) findViewById(R.id.chronometer);
		// The limit is checked before the tick listener is attached. An overrun closes the
		// contraction, and no listener is installed.
		long timeElapsed = SystemClock.elapsedRealtime() - myTimer.getBase();
		if (timeElapsed > this.CONTRACTION_LIMIT) {
			timerReachedLimit();
		} else {
			myTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer myTimer) {
					long timeElapsed = SystemClock.elapsedRealtime()
							- myTimer.getBase();
					// The hour field is the literal "00" because the limit keeps elapsed time
					// under an hour. For example, 95000 ms shows as 00:01:35 in every time zone.
					myTimer.setText(String.format("00:%02d:%02d", timeElapsed / 60000, timeElapsed / 1000 % 60));
					// Here check if 5 minutes have gone by
					if (timeElapsed > CONTRACTION_LIMIT
							&& isDialogUp == false) {
						// The flag is set before the call so later ticks past the limit do not
						// reopen the dialog. Exactly 300000 ms does not trip the limit.
						isDialogUp = true;
						timerReachedLimit();
					} // end if
				} // end callback

			});
		}
	}

	/**
	 * Rebuilds screen state from the database each time the screen becomes visible.
	 */
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Contractions", true);
		// Fetch how many contractions there were and compute durations and
		// intervals and display
		setDurationAndInterval();
		// if no contractions db then disable reset button
		setResetButtonState();

		// fetch last contraction from db, if no end date is set then the timer
		// is already on
		String temp[] = DataBaseHelper.getInstance(this).getLastContraction();
		String start = temp[0];
		String end = temp[1];

		// A null start means no contraction is stored. An end that is set means none is running.
		if (end == null && start != null) {
			this.isTimerRunning = true;
			// check that the timer has not already ended
			int secondsBetweenTimestampAndNow = ph
					.secondsBetweenTimestampAndNow(start);

			// The stored start is compared with the limit in milliseconds. For example, 120 s
			// gives 120000, which is under 300000.
			if (secondsBetweenTimestampAndNow * 1000L < CONTRACTION_LIMIT) {
				// show animaded button
				buttonPointAnimated.setVisibility(View.INVISIBLE);
				buttonPoint.setVisibility(View.INVISIBLE);
				buttonPointAnimated.startAnimation(buttonPointAnimation);
				contractionsWoman.setImageResource(R.drawable.stop_mom);

				// start timer
				myTimer.setVisibility(View.VISIBLE);
				// The base is back-dated by the time already elapsed, so the chronometer resumes
				// at 00:02:00 for a start 120 s ago.
				myTimer.setBase(SystemClock.elapsedRealtime()
						- (secondsBetweenTimestampAndNow * 1000));
				myTimer.start();
				playSound();
			} else {
				// end timer and show post dialog
				this.isTimerRunning = false;
				// The stored contraction is already past the limit, so it is closed at start plus
				// five minutes and the dialog is shown.
				timerReachedLimit();
			}

		} else {
			// A reset in the summary deletes a running contraction too, so the timer here stops
			// with it.
			if (this.isTimerRunning)
				reallyReset();
			this.isTimerRunning = false;
		}

	}

	/**
	 * Opens the info screen after the out-animation and finishes this one. The info screen returns
	 * by starting Contractions anew.
	 */
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(),
				ContractionsInfo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // disable the
															// finish & start()
															// animation

		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(), new AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						startActivity(intent);
						finish();
					}
				});
	}

	protected void onStop() {
		super.onStop();
		// The event name must match the one logged as timed in onStart.
		FlurryAgent.endTimedEvent("Contractions");
		FlurryAgent.onEndSession(this);
	}

}
