/*
 * Shows information about water intake during pregnancy and is reached from Hydration. It animates
 * its container in on every resume. On back it plays the exit animation, then starts Hydration
 * again and finishes itself, mirroring how Hydration opened it.
 */
package com.braririx.companion.hydration;

import android.content.Intent;
import android.os.Bundle;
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
 * 
 * HydrationInfo displays information regarding water intake during pregnancy
 *
 */
public class HydrationInfo extends AbstractPregComp {

	@Override
	public void onBackPressed() {
		animatedStartActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean titlebar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.hydration_info);
		// set the titlebar icon and string only when the custom title bar is available
		if (titlebar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			TextView mTitlebarText = (TextView) findViewById(R.id.titlebar_text);
			mTitlebarText.setText(getString(R.string.Info));
			ImageView mTitlebarIcon = (ImageView) findViewById(R.id.titlebar_icon);
			mTitlebarIcon.setImageResource(R.drawable.hydration_topbar_icon);
		}
		setGradientBackground();
	}

	@Override
	protected void onResume() {	
		// The entry animation runs each time the screen resumes, before super.onResume.
		ActivitySwitcher.animationIn(findViewById(R.id.container),
				getWindowManager());	
		super.onResume();		
	}

	private void animatedStartActivity() {
		// Hydration is started anew because it finished itself when it opened this screen.
		final Intent intent = new Intent(getApplicationContext(),
				Hydration.class);
		// Suppresses the system transition so only the custom exit animation is seen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(), new AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						// Runs only once the exit animation completes.
						startActivity(intent);
						HydrationInfo.this.finish();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Setup Flurry
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// Timed event closed in onStop under the same name.
		FlurryAgent.logEvent("Hydration Info", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Hydration Info");
		FlurryAgent.onEndSession(this);
	}
}
