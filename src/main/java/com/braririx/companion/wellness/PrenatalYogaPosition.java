/*
 * Shows one prenatal yoga pose as a title and one or two pictures, with a button that opens
 * PrenatalYogaInstructions for the same title. The title is resolved in onResume, not onCreate. A
 * VIEW intent maps the second path segment of its URI to a title through the database, and any
 * other intent supplies it as the "title" extra. The pose details for that title give the two
 * picture names, and differing pictures are cross-faded in a ViewFlipper. onClick reads the title
 * field that onResume set, and onStart and onStop bracket a timed analytics event.
 */
package com.braririx.companion.wellness;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.List;

public class PrenatalYogaPosition extends AbstractPregComp {
	
	private String title;
	private String[] yogaDetails;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
			case R.id.button_position_instructions:
				Intent myIntent = new Intent(this, PrenatalYogaInstructions.class);
				// Forwards the title resolved in onResume, which the instructions screen needs as
				// its "title" extra.
				myIntent.putExtra("title", title);
				startActivityForResult(myIntent, 0);
				break;
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView, as window features must be; the result decides whether
		// the title bar is filled in.
		boolean hasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.prenatal_yoga_position);
		
		// The custom title bar may be unavailable.
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView titleText = (TextView) findViewById(R.id.titlebar_text);
			titleText.setText(getString(R.string.MENU_WELLNESS_KEY));
			ImageView titleIcon = (ImageView) findViewById(R.id.titlebar_icon);
			titleIcon.setImageResource(R.drawable.wellness_topbar_icon);
		}

		setGradientBackground();

		Button buttonPositionInstructions = (Button) findViewById(R.id.button_position_instructions);
		buttonPositionInstructions.setOnClickListener(this);
		Utils.capitalizeButton(buttonPositionInstructions);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Intent intent = getIntent();
		
		/*
		 * Handle a VIEW intent whose URI names the yoga position
		 * in its second path segment.
		 */
		String action = intent.getAction();
		// Checking for null first keeps intents without an action on the extras branch instead of
		// failing on equals.
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			List<String> segmentList = intent.getData().getPathSegments();
			// For the path "/yoga/cat" the segments are ["yoga", "cat"], and "cat" is looked up.
			// With fewer than two segments, title keeps its earlier value, which is null on first
			// start. A link that names no pose closes the screen.
			if (segmentList.size() > 1)
				title = DataBaseHelper.getInstance(this).getYogaTitleFromName(segmentList.get(1), sLanguage);
			if (TextUtils.isEmpty(title)) {
				finish();
				return;
			}
		} else {
			// Outside a VIEW intent the extras must hold "title"; getExtras returns null when the
			// intent has no extras.
			title = intent.getExtras().getString("title");
		}
		
		yogaDetails = DataBaseHelper.getInstance(this).getYogaDetailsFromTitle(title, sLanguage);
		 	
		// Drawable resource names are lowercase and have no extension, so "Cat.png" becomes "cat";
		// replace removes every ".png" in the name and is case-sensitive.
		String pictureA = yogaDetails[0].replace(".png", "").toLowerCase();
		String pictureB = yogaDetails[1].replace(".png", "").toLowerCase();
		
		ImageView positionOne = (ImageView) findViewById(R.id.yoga_positionViewFlipper_positionOne);
		ImageView positionTwo = (ImageView) findViewById(R.id.yoga_positionViewFlipper_positionTwo);

		// getIdentifier returns 0 when no drawable has that name.
		positionOne.setImageResource(getResources().getIdentifier(pictureA, "drawable", getPackageName()));

		// When both pictures are equal, only the first one is set and the flipper is never
		// started.
		if (!pictureA.equals(pictureB)) {

			ViewFlipper yogaFlipper = (ViewFlipper) findViewById(R.id.yoga_positionViewFlipper);
	
			positionTwo.setImageResource(getResources().getIdentifier(pictureB, "drawable", getPackageName()));
		
			// Each picture stays 3000 ms before the next flip, and each fade in or out lasts 250
			// ms.
			int flipDuration = 3000;
			long animationDuration = 250;
			
			Animation in = new AlphaAnimation(0.0f, 1.0f);
			in.setDuration(animationDuration);
			in.setStartOffset(0);
			in.setInterpolator(new AccelerateInterpolator());
			
			Animation out = new AlphaAnimation(1.0f, 0.0f);
			out.setDuration(animationDuration);
			out.setStartOffset(0);
			out.setInterpolator(new AccelerateInterpolator());
			
			yogaFlipper.setInAnimation(in);
			yogaFlipper.setOutAnimation(out);
			
			yogaFlipper.setFlipInterval(flipDuration);
			yogaFlipper.startFlipping();
			
		}
		
		TextView textViewTitle = (TextView) findViewById(R.id.label_title);
		textViewTitle.setText(title);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.container));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Prenatal Yoga Position", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Prenatal Yoga Position");
		FlurryAgent.onEndSession(this);
	}	
}
