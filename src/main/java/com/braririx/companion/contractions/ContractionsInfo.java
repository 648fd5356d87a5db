/*
 * Shows the contraction help text, with the custom title bar when the window supports it. Arriving
 * and leaving are animated: onResume plays the in-animation, and Back plays the out-animation,
 * then starts the Contractions screen and finishes this one. onStart and onStop open and close an
 * analytics session with a timed event.
 */
package com.braririx.companion.contractions;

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

public class ContractionsInfo extends AbstractPregComp {

	/**
	 * Back does not simply close this screen; it goes through the animated switch.
	 */
	@Override
	public void onBackPressed() {
		animatedStartActivity();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; its result decides whether the title bar views exist to
		// fill in.
		boolean useCustom = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.info);
		if (useCustom) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			TextView text = (TextView) findViewById(R.id.titlebar_text);
			text.setText(getString(R.string.CON_TITLE));
			ImageView image = (ImageView) findViewById(R.id.titlebar_icon);
			image.setImageResource(R.drawable.contractions_topbar_icon);
		}
		setGradientBackground();
		
		TextView helpTextView = (TextView) findViewById(R.id.info_text_view);
		helpTextView.setText(Html.fromHtml(getString(R.string.CON_HELP_KEY)));
		// Lets the text scroll within its own view when the help runs long.
		helpTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

	}

	@Override
	protected void onResume(){
		ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
		super.onResume();
	}
	
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), Contractions.class);
		// Suppresses the system transition so only the custom out-animation is seen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);  //disable the finish & start() animation  

		ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(),  
				  new AnimationFinishedListener(){  
				   @Override  
				   public void onAnimationFinished(){  
				    startActivity(intent);  
					ContractionsInfo.this.finish();
				   }  
		});  
	}
	
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this,Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Contractions Info",true);		
	}
	
	protected void onStop() {		
		super.onStop();
		// The event name must match the one begun in onStart for the timed event to close.
		FlurryAgent.endTimedEvent("Contractions Info");
		FlurryAgent.onEndSession(this);		
	}
}
