/*
 * Shows the kick counter's help text as scrollable HTML under the themed title bar. onResume plays
 * the container's entrance animation. The back key plays the exit animation instead, then starts
 * the Kicks screen and finishes this one, mirroring how Kicks opens this screen. A timed Flurry
 * event covers the span from onStart to onStop.
 */
package com.braririx.companion.kicks;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

public class KicksInfo extends AbstractPregComp {


    @Override
    public void onBackPressed() {
        // Kicks finished itself when it opened this screen, so back starts it anew after the exit
        // animation.
        animatedStartActivity();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// need to call requestWindowFeature before setContentView
		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
		setContentView(R.layout.info_no_scroll);
		if (themed) {
			// get titlebar
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text))
					.setText(getString(R.string.Info));
			((ImageView) findViewById(R.id.titlebar_icon))
					.setImageResource(R.drawable.kicks_topbar_icon);
		}

        setGradientBackground();
		TextView textView = (TextView) findViewById(R.id.info_text_view);
		// The help string is parsed as HTML, and ScrollingMovementMethod lets the TextView scroll
		// by itself.
		textView.setText(Html.fromHtml(getString(R.string.KICK_HELP_KEY)));
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
	protected void onResume() {
		// This entrance animation pairs with the exit animation that Kicks plays before starting
		// this screen.
		ActivitySwitcher.animationIn(findViewById(R.id.container),
				getWindowManager());
		super.onResume();
	}

	/**
	 * Opens Kicks only after the exit animation ends, with the system transition turned off.
	 */
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), Kicks.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(), new AnimationFinishedListener() {
					public void onAnimationFinished() {
						startActivity(intent);
						finish();
					}
				});
	}

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Kicks Info", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Kicks Info");
        FlurryAgent.onEndSession(this);
    }    
}
