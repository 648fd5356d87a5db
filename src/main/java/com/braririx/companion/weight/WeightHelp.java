/*
 * Shows the weight help text, given as HTML, in the shared info layout under the weight title bar,
 * and slides the container in on each resume. Back does not simply close this screen. It slides
 * the container out, and only when that animation ends does it start Weight, with the system
 * transition turned off, and then finish this screen.
 */
package com.braririx.companion.weight;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

/**
 * Help text for the weight screen. Weight finishes itself before opening this one, so Back
 * animates out and starts a new Weight.
 */
public class WeightHelp extends AbstractPregComp {

	@Override
	public void onBackPressed() {
		// Back goes through the out-animation and opens Weight again, since a plain finish would
		// leave no Weight screen behind this one.
		animatedStartActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature has to be requested before setContentView, and its result decides whether
		// the custom title views exist to be filled in below.
		boolean hasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.info);
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_WEIGHT_KEY));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.weight_topbar_icon);
		}
		setGradientBackground();

		TextView textView = (TextView) findViewById(R.id.info_text_view);
		textView.setText(Html.fromHtml(getString(R.string.WE_HELP_KEY)));
	}

	@Override
	protected void onResume() {
		// The slide-in is started on every resume, not only on create, so returning to this screen
		// animates it again.
		ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
		super.onResume();
	}

	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), Weight.class);
		// Without this flag the system transition would play on top of the ActivitySwitcher slide.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(),
				new AnimationFinishedListener() {
					public void onAnimationFinished() {
						// The start and the finish wait for the callback, so the out-animation is
						// not cut short.
						startActivity(intent);
						finish();
					}
				});
	}
}
