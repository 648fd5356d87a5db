package com.braririx.companion.wellness;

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

/**
 * The user is presented with instructions for yoga exercises that can be used
 * during the prenatal phase.
 * 
 */
public class PrenatalYogaInfo extends AbstractPregComp {

	/**
	 * When the user taps the back button, reverse the animation to animate out
	 * of the screen.
	 */
	public void onBackPressed() {
		// This does not call super, so the default finish is replaced by the animated return. The
		// yoga screen finished itself before opening this one, so a new one is started.
		animatedStartActivity();
	}

	/**
	 * Create and load the text view from string Load R.id.info_text_view with
	 * a string from the xml string area.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean hasTitleBar = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.info);
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_WELLNESS_KEY));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.wellness_topbar_icon);
		}
		setGradientBackground();

		TextView textView = (TextView) findViewById(R.id.info_text_view);
		// The string resource is parsed as HTML markup.
		textView.setText(Html.fromHtml(getString(R.string.YOGA_INTROINFO_KEY)));
		// This lets the text view scroll its own content.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * Animate the view into the screen whenever the activity resumes.
	 */
	@Override
	protected void onResume() {
		// This runs on every resume, so the in-animation replays whenever the screen comes back.
		ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
		super.onResume();
	}

	/**
	 * Starts up the animation intent and assigns the next activity that will be
	 * shown to the users
	 */
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), PrenatalYoga.class);
		// The system transition is suppressed, so only the ActivitySwitcher animation shows.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(), new AnimationFinishedListener() {
			public void onAnimationFinished() {
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Release Android resources from the window hierarchy after the activity
	 * has been destroyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.container));
	}

	/**
	 * Start Flurry session and log a Flurry event for this activity
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// This is a timed event, and onStop ends it by the same name.
		FlurryAgent.logEvent("Prenatal Yoga Info", true);
	}

	/**
	 * End the Flurry event and Flurry session
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Prenatal Yoga Info");
		FlurryAgent.onEndSession(this);
	}
}
