/*
 * Runs a one-hour fetal kick count. Each tap on the kick area records a kick, and the first tap of
 * an attempt starts a 60-minute CountDownTimer. Reaching 10 kicks before the timer expires ends
 * the attempt with success. A timed-out attempt raises failCount: the first failure shows a drink
 * message and offers a second attempt, and a later one shows a button that calls the stored
 * doctor's number. kickCount, failCount, the start time and an active flag are written to
 * DataBaseHelper as they change, so that onCreate can rebuild the same state and remaining time
 * when the screen is recreated on the same day.
 */
package com.braririx.companion.kicks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;
import com.braririx.companion.settings.DoctorsNumber;

public class Kicks extends AbstractPregComp {

    private ViewFlipper kicksFlipper = null;
    /**
     * Each in-animation step lasts this many milliseconds. The in animation keeps alpha at 1, so
     * it only times the pause between flipper frames.
     */
    private final int animationDuration = 400;
    /**
     * Frames 0 to this index form the kick animation. Frames 3, 4 and 5 are the success, drink and
     * call-doctor results chosen through stopAnimation.
     */
    private final int lastAnimationFrameIndex = 2;
    private Animation inAnimation = null;
    private Animation outAnimation = null;
    /**
     * Counts the attempts in a row whose hour ran out with fewer than 10 kicks. It returns to 0 on
     * a success or in newStart, and reallyReset keeps it.
     */
    int failCount;
    /**
     * True only while countdownTimer is counting. kick() uses it to tell an attempt in progress
     * from one that has ended.
     */
    boolean isTimerRunning;
    private int kickCount;
    TextView timerLabel;
    private TextView kickCountLabel;
    private ImageView littleFoot;
    private TextView textDone;
    MediaPlayer mp;
    private Button resetButton;
    private Button callDoctor;
    private CountDownTimer countdownTimer;
    /**
     * One hour in milliseconds, which matches the 60:00 that reallyReset puts on the timer label.
     */
    private final int COUNTDOWN_TIME = 3600000;
    private Button buttonSquare;

    /**
     * With a non-empty stored number, this places the call directly through ACTION_CALL, which
     * needs the CALL_PHONE permission. Otherwise it opens the DoctorsNumber screen so the user can
     * enter a number first.
     */
    public void callDoctor() {
        String docsNumber = sMommy.getDoctorsNumber();
        if (docsNumber != null && !docsNumber.equals("")) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + docsNumber));
            startActivity(callIntent);
        } else {
            Intent myIntent = new Intent(this, DoctorsNumber.class);
            this.startActivityForResult(myIntent, 0);
        }
    }

    /**
     * Builds the timer but does not start it. The timer ticks every second to update timerLabel,
     * and on expiry it counts a failed attempt and shows the failure screen. onCreate passes a
     * shorter span here to resume an attempt already under way.
     */
    public CountDownTimer countDownTimerWithMillis(int millis) {
    	
    	return new CountDownTimer(millis, 1000) {
    	    public void onFinish() {
    	        isTimerRunning = false;
    	        // called when the countdown has run out
    	        failCount += 1;
    	        // failCount is raised here, so the finish method does not raise it again. After
    	        // the first timeout it is 1 and the drink message shows; after the second it is 2
    	        // and the doctor button shows.
    	        finishWithoutIncrementingFailCount();
        }

       public void onTick(long millisUntilFinished) {
    	    // Whole seconds left, truncated: 59999 ms gives 59, which is shown as 0:59.
    	    long iTime = millisUntilFinished / 1000;
    	    timerLabel.setText(minutesSecondsFromSeconds(iTime));
    	}
    	};
    }
    
    /**
     * Shows the failed-attempt result, and does nothing once 10 kicks are reached. More than one
     * failure in a row shows frame 5 and the call-doctor button. A single failure shows frame 4,
     * the drink message and the second-attempt label on the reset button. In both cases the
     * counting widgets are hidden and failCount is saved.
     */
    public void finishWithoutIncrementingFailCount() {
        Log.v("pc", "finish without incrementing fail count");
        if (kickCount < 10) {
        	if (failCount > 1) {
        		textDone.setVisibility(View.INVISIBLE);
        		
        		stopAnimation(5);
                
                // show call doctor button
                callDoctor.setVisibility(View.VISIBLE);
        	} else {
        		callDoctor.setVisibility(View.INVISIBLE);
        		
        		stopAnimation(4);
                
        		
            	resetButton.setText(R.string.KICK_BTN_SECOND);
                textDone.setText(R.string.KickDrinkMessageSpeechBubbleText);
            	textDone.setVisibility(View.VISIBLE);
        	}        	
            kickCountLabel.setVisibility(View.INVISIBLE);
            timerLabel.setVisibility(View.INVISIBLE);
            buttonSquare.setVisibility(View.INVISIBLE);
            littleFoot.setVisibility(View.INVISIBLE);
            DataBaseHelper.getInstance(getApplicationContext()).setKickAttemptCount(failCount); // save to DB
        }
    	
    }

    public void kick() {
        // An attempt that reached 10 kicks or whose hour ran out takes no more kicks until reset.
        if (kickCount >= 10 || (kickCount > 0 && !isTimerRunning)) {
            return;
        }
        vibrate();
        playSound();
        // Starts the hour only when no timer is running, so only the first kick of an attempt sets
        // the start time.
        startCountdownTimer();
        kickCount++;
        // things which should happen EVERY TIME we kick
        DataBaseHelper.getInstance(getApplicationContext()).setupKickstate();
        DataBaseHelper.getInstance(getApplicationContext()).setKickCount(kickCount); // save to DB
        // The animation runs on every kick, including the tenth; its end listener then settles on
        // the success frame.
        startAnimation();

        if (kickCount < 10) {
            kickCountLabel.setText(String.valueOf(kickCount));
        } else { // if user is finished
            kickCountLabel.setVisibility(View.INVISIBLE);
            timerLabel.setVisibility(View.INVISIBLE);
            buttonSquare.setVisibility(View.INVISIBLE);
            littleFoot.setVisibility(View.INVISIBLE);
    
            textDone.setVisibility(View.VISIBLE);
            textDone.setText(R.string.KickOkSpeechBubbleText);
            
            // A success clears the failure streak, so a later timeout starts again at the drink
            // message rather than the doctor button.
            failCount = 0;
            DataBaseHelper.getInstance(getApplicationContext()).setKickAttemptCount(failCount); // save to DB
            // Cancelling here keeps onFinish from counting this successful attempt as a failure.
            if (isTimerRunning == true) {
            	countdownTimer.cancel();
            	isTimerRunning = false;
            }
        }

    }

    /**
     * Formats a count of seconds as minutes and zero-padded seconds: 3599 gives 59:59 and 65 gives
     * 1:05. Minutes are not capped, so 3600 gives 60:00.
     */
    public String minutesSecondsFromSeconds(long inputSeconds) {
    	
    	long minutes = inputSeconds / 60;
    	long seconds = inputSeconds % 60;
    	
    	String secondsString;
    	if (seconds < 10) {
    		secondsString = "0" + String.valueOf(seconds);
    	} else {
    		secondsString = String.valueOf(seconds);
    	}
    	
    	return String.valueOf(minutes) + ":" + secondsString;

    }


    /**
     * Clears the counts and the timer flag in memory and in the database. It touches no views;
     * onCreate sets the label from kickCount afterwards.
     */
    public void newStart() {
        kickCount = 0;
        isTimerRunning = false;
    	failCount = 0;
        DataBaseHelper.getInstance(
                this.getApplicationContext()).setKickStopped();
        DataBaseHelper.getInstance(
                this.getApplicationContext()).setKickAttemptCount(failCount); // save to DB
        DataBaseHelper.getInstance(
                this.getApplicationContext()).setKickCount(kickCount); // save to DB
    }
    
    @Override
	public void onClick(View v) {
		// The layout background, the woman image and the square button all count as a kick.
		// super.onClick runs first for whatever the base class handles.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.button_reset:
				reset();
				break;
			case R.id.button_info:
				animatedStartActivity();
				break;
			case R.id.button_call_doctor:
				callDoctor();
				break;
			case R.id.layout_main:
				kick();
				break;
			case R.id.kicks_woman:
				kick();
				break;
			case R.id.button_square:
				kick();
				break;
		}	
	}
    
	/**
	 * A new MediaPlayer is created for each kick, so quick kicks can overlap. The mp field only
	 * holds the most recent one.
	 */
	public void playSound() {
		if (Utils.isSoundEnabled(this)) {
			mp = MediaPlayer.create(Kicks.this, R.raw.kick);
			mp.setOnCompletionListener(completionListener);
			mp.start();
		}
	}

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			// release the player that finished, not the latest one
			mp.release();
		}
	};

    /**
     * Returns the screen to a fresh attempt: it cancels any running timer, zeroes the kicks,
     * restores the 60:00 label and the counting widgets, shows frame 2 and hides the doctor
     * button. failCount stays unchanged, so a timeout in the next attempt makes it 2 and leads to
     * the doctor button.
     */
    public void reallyReset() {
        if (isTimerRunning) {
            countdownTimer.cancel();
        }
        isTimerRunning = false;
        kickCount = 0;
        kickCountLabel.setText(String.valueOf(kickCount));
        timerLabel.setText("60:00");

        kickCountLabel.setVisibility(View.VISIBLE);
        timerLabel.setVisibility(View.VISIBLE);
        buttonSquare.setVisibility(View.VISIBLE);
        littleFoot.setVisibility(View.VISIBLE);
        textDone.setVisibility(View.INVISIBLE);

        resetButton.setText(R.string.KICK_BTN_RESET);

        stopAnimation(2);

        callDoctor.setVisibility(View.INVISIBLE);

        // Clears the stored active flag so that onCreate will not resume this attempt.
        DataBaseHelper.getInstance(
                this.getApplicationContext()).setKickStopped();
    }

    public void reset() {
    	// After exactly one failure, the second attempt starts without asking. In every other
    	// case, including an attempt in progress or one already finished, a yes/no dialog asks
    	// first.
    	if (failCount == 1) {
    		// if this is just for drinking ...
    		reallyReset();
    	} else {
    		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    		alert.setTitle(R.string.KICK_RESETBODY_KEY);
    		alert.setPositiveButton(R.string.YES,
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    						reallyReset();
    					}
    				});
    		alert.setNegativeButton(R.string.NO,
    				new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int whichButton) {
    						// Canceled.
    					}
    				});
    		alert.show();
    	}
        
    }

   public void startCountdownTimer() {
        if (!isTimerRunning && kickCount < 10) {
            // The recorded start time lets onCreate later work out how much of the hour remains.
            DataBaseHelper.getInstance(getApplicationContext()).setKickInitTime();
            isTimerRunning = true;
            countdownTimer = countDownTimerWithMillis(COUNTDOWN_TIME);
            countdownTimer.start();
        }
   }

    public void vibrate() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 300 ms vibration gives touch feedback for each kick.
        v.vibrate(300);
    }
    	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the views and restores the attempt from the database. The stored array holds the
        // start time at index 0, failCount at 1, kickCount at 2 and the active flag at 3.
        super.onCreate(savedInstanceState);
        
		// need to call requestWindowFeature before setContentView
		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.kicks);


        if (themed) {
			// get titlebar
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);		
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.KICK_TITLE));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.kicks_topbar_icon);
		}    	
        setGradientBackground();
        // lookup views
        kicksFlipper = (ViewFlipper) findViewById(R.id.kicksFlipper);
        // create animations
        this.inAnimation = new AlphaAnimation(1.0f, 1.0f);
        this.inAnimation.setDuration(this.animationDuration);
        this.inAnimation.setStartOffset(0);
        this.inAnimation.setInterpolator(new LinearInterpolator());
        // Each end of the 400 ms in animation advances the flipper one frame until frame 2. There
        // it settles on frame 2 while counting continues, or on success frame 3 once 10 kicks are
        // reached. Since startAnimation begins at frame 0, a kick plays frames 1 and 2.
        this.inAnimation.setAnimationListener(new AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
				Log.d("animation", "onAnimationEnd ["
						+ kicksFlipper.getDisplayedChild() + "]");
				if (kicksFlipper.getDisplayedChild() == lastAnimationFrameIndex) {
					// if animation has finished
          if (kickCount < 10) {
						stopAnimation(2);
          } else {
						stopAnimation(3);
					}
				} else if (kicksFlipper.getDisplayedChild() < lastAnimationFrameIndex) {
					kicksFlipper.showNext();
				}
			}
        });
        // The outgoing frame fades from 0.75 to transparent over 200 ms.
        this.outAnimation = new AlphaAnimation(0.75F, 0);
        this.outAnimation.setDuration(200);
        this.outAnimation.setStartOffset(0);
        this.outAnimation.setInterpolator(new LinearInterpolator());
        // set button listeners
        this.kicksFlipper.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                kick();
            }
        });
        ((ImageView) findViewById(R.id.button_info)).setOnClickListener(this);
        Button reset = (Button) findViewById(R.id.button_reset);
        reset.setOnClickListener(this);
        RelativeLayout kickArea = (RelativeLayout) findViewById(R.id.layout_main);
        kickArea.setOnClickListener(this);
        
        buttonSquare = (Button) findViewById(R.id.button_square);
        buttonSquare.setOnClickListener(this);

        // get views for modifying
        timerLabel = (TextView) findViewById(R.id.label_timer);
        kickCountLabel = (TextView) findViewById(R.id.label_kick_count);
        littleFoot = (ImageView) findViewById(R.id.littlefoot);
        textDone = (TextView) findViewById(R.id.text_done);
        resetButton = (Button) findViewById(R.id.button_reset);
        callDoctor = (Button) findViewById(R.id.button_call_doctor);
        callDoctor.setOnClickListener(this);
        
        // load DB data
        DataBaseHelper.getInstance(
                this.getApplicationContext()).setupKickstate();
        String[] kickState = DataBaseHelper.getInstance(
                this.getApplicationContext()).getKickstate();
    	
        // get DB data into local variables
        String initTime = kickState[0];
        String activeCounter = kickState[3];
    	String failCountString = kickState[1];
    	String kickCountString = kickState[2];
    	// Stored counts are parsed as integers; a non-numeric value throws NumberFormatException
    	// here.
    	int myFailCount = Integer.parseInt(failCountString);
    	int myKickCount = Integer.parseInt(kickCountString);
        
    	// get stuff to check if counter was started today
        PregnancyHelper ph = new PregnancyHelper(this);
        // Seconds elapsed since the stored start of the attempt.
        int seconds = ph.secondsBetweenTimestampAndNow(initTime);        
        boolean isSameDay = ph.isSameDay(initTime);
        
        // restore failCount, kickCount, and timer.
        // A counter started a day prior is invalid, such counters are discarded.
        if (activeCounter.equals("1") && isSameDay) {
        	
        	kickCount = myKickCount;
        	failCount = myFailCount;
        	
        	// An active counter with zero kicks keeps the initial layout as it is.
        	if (kickCount != 0) {
        		if (kickCount == 10) {
                    kickCountLabel.setVisibility(View.INVISIBLE);
                    timerLabel.setVisibility(View.INVISIBLE);
                    buttonSquare.setVisibility(View.INVISIBLE);
                    littleFoot.setVisibility(View.INVISIBLE);
            
                    textDone.setVisibility(View.VISIBLE);
                    textDone.setText(R.string.KickOkSpeechBubbleText);
        		} else {
        			// Resumes the hour with only what is left. A start 1500 s ago gives 3600000 -
        			// 1500000 = 2100000 ms, shown as 35:00.
        			int remainingMillis = COUNTDOWN_TIME - seconds * 1000;
        			if (remainingMillis > 0) {
            			isTimerRunning = true;
            			countdownTimer = countDownTimerWithMillis(remainingMillis);
                        countdownTimer.start();
        			} else {
        				// The hour ran out while the screen was gone, so the failure screen is
        				// shown from the stored failCount without adding this timeout to it.
        				finishWithoutIncrementingFailCount();
        			}

        		}
        	}

        } else {
        	newStart();
        	// A reset earlier today stops the counter but keeps its failed hours, so that a
        	// timeout in the second attempt still leads to calling the doctor.
        	if (isSameDay) {
        		failCount = myFailCount;
        		DataBaseHelper.getInstance(getApplicationContext()).setKickAttemptCount(failCount);
        	}
        }
    	
        // Every branch ends with the label showing the restored or zeroed count.
        kickCountLabel.setText(String.valueOf(kickCount));
        
    }

	/**
	 * Restarts the kick animation from frame 0. showNext triggers the in animation, and its end
	 * listener continues the sequence.
	 */
	private void startAnimation() {
        // initialize animation
        this.kicksFlipper.setDisplayedChild(0);
        this.kicksFlipper.setInAnimation(this.inAnimation);
        this.kicksFlipper.setOutAnimation(this.outAnimation);
        this.kicksFlipper.showNext();
    }

    /**
     * Removes the in and out animations so that the jump to the final frame is not animated. A
     * value of 0 or less leaves the displayed frame as it is.
     */
    private void stopAnimation(int finalFrameToShow) {
        this.kicksFlipper.clearAnimation();
        kicksFlipper.setInAnimation(null);
        kicksFlipper.setOutAnimation(null);

        if (finalFrameToShow > 0) {
            this.kicksFlipper.setDisplayedChild(finalFrameToShow);
        }
    }

    /**
     * Plays the container's exit animation first, and only then opens KicksInfo and finishes this
     * screen. NO_ANIMATION suppresses the system transition, so only the exit animation is seen.
     */
    private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), KicksInfo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(), new AnimationFinishedListener() {
					public void onAnimationFinished() {
						startActivity(intent);
						finish();
					}
				});
	}

    /** The hour's timer belongs to this screen; a screen created again starts its own. */
    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens a Flurry session and a timed Kicks event, which onStop ends.
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Kicks", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Kicks");
        FlurryAgent.onEndSession(this);
    }    
}
