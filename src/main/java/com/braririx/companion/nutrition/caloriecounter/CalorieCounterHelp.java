/*
 * Shows the calorie counter help text inside a scroll view and keeps the top and bottom shadow
 * images in step with scrolling. The touch listener and the three MyScrollView callbacks each set
 * the two shadows' visibility. Back runs an exit animation, then starts CalorieCounter and
 * finishes. onResume plays the entry animation on the same container view.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.MyScrollView;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

/**
 * Helpful information with showing and hiding the scroll shadows.
 *
 */
public class CalorieCounterHelp extends AbstractPregComp implements
    View.OnTouchListener,
    MyScrollView.OnScrollStoppedListener,
    MyScrollView.OnScrollStoppedUpListener,
    MyScrollView.OnScrollStartedListener {

	private MyScrollView mScrollView;

	private ImageView mFadeUp;

	private ImageView mFadeDown;

    /**
     * {@inheritDoc}
     */
    public void onBackPressed() {
         // Back skips the default handling; the animated switch finishes this activity itself once
         // its animation ends.
         animatedStartActivity();
    }

    /**
     * {@inheritDoc}
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean supportsTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setTheme(sMommy.getTheme());

        setContentView(R.layout.info);

        if (supportsTitleBar) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
            ((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.Info));
            ((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.nutrition_topbar_icon);
        }
        setGradientBackground();

        TextView infoTextView = (TextView) findViewById(R.id.info_text_view);
        // The string resource holds HTML, rendered by Html.fromHtml; the scrolling movement method
        // lets the text view scroll its own content as well.
        infoTextView.setText(
                Html.fromHtml(getString(R.string.CAL_INFORMATIONDETAIL_KEY)));
        infoTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        mFadeUp = (ImageView) findViewById(R.id.scroll_top_shadow);
        mFadeDown = (ImageView) findViewById(R.id.scroll_bottom_shadow);

        mScrollView = (MyScrollView)findViewById(R.id.scroll_view);

        // Listen for scroll commands

        mScrollView.setOnTouchListener(this);

        mScrollView.setOnScrollStoppedListener(this);
        mScrollView.setOnScrollStoppedUpListener(this);
        mScrollView.setOnScrollStartedListener(this);
    }

    @Override
    protected void onResume() {
	    // The entry animation is started on the root container before super.onResume.
	    ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
	    super.onResume();
    }

    private void animatedStartActivity() {
	final Intent intent = new Intent(getApplicationContext(), CalorieCounter.class);
	// NO_ANIMATION keeps the system transition from playing on top of the custom exit animation.
	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	ActivitySwitcher.animationOut(findViewById(R.id.container),
	    getWindowManager(), new AnimationFinishedListener() {
		public void onAnimationFinished() {
		    // Start and finish run only after the exit animation reports it has finished.
		    startActivity(intent);
		    finish();
		}
	    });
    }

    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
        // If your finger is still on the screen, you are still scrolling
        case MotionEvent.ACTION_UP:
            // On lift, both shadows are shown unless the view rests at the top (scrollY 0) or at
            // the bottom, and only then is the scroll view's scroller task started.
            if (mScrollView.getScrollY() != 0 && !mScrollView.isAtBottom()) {
                mFadeUp.setVisibility(View.VISIBLE);
                mFadeDown.setVisibility(View.VISIBLE);
                mScrollView.startScrollerTask();
            }
            break;
        }
        return false;
    }

    /**
     * Hide the bottom shadow, show the top one
     */
    public void onScrollStopped() {
        mFadeDown.setVisibility(View.INVISIBLE);
        mFadeUp.setVisibility(View.VISIBLE);
    }

    /**
     * Hide the top shadow, show the bottom one
     */
    public void onScrollStoppedUp() {
        mFadeUp.setVisibility(View.INVISIBLE);
        mFadeDown.setVisibility(View.VISIBLE);

    }

    /**
     * Show both the top and bottom shadows
     */

    public void onScrollStarted() {
        mFadeUp.setVisibility(View.VISIBLE);
        mFadeDown.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        // Timed event, ended by the same name in onStop.
        FlurryAgent.logEvent("Calorie Counter Info", true);
    }

    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.endTimedEvent("Calorie Counter Info");
       FlurryAgent.onEndSession(this);
    }
}
