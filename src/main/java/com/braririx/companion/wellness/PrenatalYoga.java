/*
 * Lists ten yoga poses with titles loaded from the database and opens a detail screen for the pose
 * that is tapped. onCreate fills titles and writes entry c into the label at index c of one of two
 * id tables, chosen by whether sLanguage is "es". onClick turns each image id into an index into
 * titles, with one switch per language, and startDetail sends the title at that index to
 * PrenatalYogaPosition. The info button instead animates the container out, then opens
 * PrenatalYogaInfo and finishes this screen. onStart opens a Flurry session and a timed event, and
 * onStop closes both.
 */
package com.braririx.companion.wellness;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

/**
 * Show yoga poses and accompanying titles for the PrenatalYoga activity. The
 * user can tap on a pose to retrieve further details.
 * 
 */
public class PrenatalYoga extends AbstractPregComp {

	/**
	 * Filled in onCreate, read by index in startDetail; an index at or past its size makes get
	 * throw IndexOutOfBoundsException.
	 */
	private ArrayList<String> titles;

	/**
	 * Label order for non-Spanish titles; entry c receives titles.get(c), so halfmoon_text, at
	 * index 2, gets the third title.
	 */
	private static final int[] yogaTitles = new int[] { R.id.boundangle_text, R.id.catcowa_text, R.id.halfmoon_text,
			R.id.legsup_text, R.id.pigeon_text, R.id.tree_text, R.id.triangle_text, R.id.warrior_1_text,
			R.id.warrior_2_text, R.id.warrior_3_text };
	/**
	 * Same labels in Spanish title order; the "es" switch in onClick must use these positions, for
	 * example warrior_1 at index 2.
	 */
	private static final int[] yogaTitlesSpanish = new int[] { R.id.boundangle_text, R.id.catcowa_text,
			R.id.warrior_1_text, R.id.warrior_2_text, R.id.warrior_3_text, R.id.halfmoon_text, R.id.pigeon_text,
			R.id.legsup_text, R.id.triangle_text, R.id.tree_text };
	/**
	 * Indexed by the same counter only to attach click listeners, so it needs no per-language
	 * order; images past the title count get no listener.
	 */
	private static final int[] yogaImages = new int[] { R.id.boundangle_image, R.id.catcowa_image, R.id.halfmoon_image,
			R.id.legsup_image, R.id.pigeon_image, R.id.tree_image, R.id.triangle_image, R.id.warrior_1_image,
			R.id.warrior_2_image, R.id.warrior_3_image };

	/**
	 * Click event handler dispatcher
	 */
	public void onClick(View v) {
		super.onClick(v);
		// Each image maps to its label's index in yogaTitlesSpanish, so tapping warrior_1_image
		// opens titles.get(2), the title shown under it.
		if (sLanguage.equals("es")) {
			switch (v.getId()) {
			case R.id.button_info:
				animatedStartActivity();
				break;
			case R.id.warrior_1_image:
				startDetail(2);
				break;
			case R.id.warrior_2_image:
				startDetail(3);
				break;
			case R.id.warrior_3_image:
				startDetail(4);
				break;
			case R.id.triangle_image:
				startDetail(8);
				break;
			case R.id.halfmoon_image:
				startDetail(5);
				break;
			case R.id.tree_image:
				startDetail(9);
				break;
			case R.id.boundangle_image:
				startDetail(0);
				break;
			case R.id.catcowa_image:
				startDetail(1);
				break;
			case R.id.pigeon_image:
				startDetail(6);
				break;
			case R.id.legsup_image:
				startDetail(7);
				break;
			}
		} else {
			// Indexes follow yogaTitles: halfmoon_text is entry 2 there, so halfmoon_image calls
			// startDetail(2).
			switch (v.getId()) {
			case R.id.button_info:
				animatedStartActivity();
				break;
			case R.id.warrior_1_image:
				startDetail(7);
				break;
			case R.id.warrior_2_image:
				startDetail(8);
				break;
			case R.id.warrior_3_image:
				startDetail(9);
				break;
			case R.id.triangle_image:
				startDetail(6);
				break;
			case R.id.halfmoon_image:
				startDetail(2);
				break;
			case R.id.tree_image:
				startDetail(5);
				break;
			case R.id.boundangle_image:
				startDetail(0);
				break;
			case R.id.catcowa_image:
				startDetail(1);
				break;
			case R.id.pigeon_image:
				startDetail(4);
				break;
			case R.id.legsup_image:
				startDetail(3);
				break;
			}
		}
	}

	/**
	 * Push activity for a specific yoga pose
	 * 
	 * @param position
	 *            position in title array of yoga pose
	 */
	public void startDetail(int position) {
		final Intent myIntent = new Intent(this, PrenatalYogaPosition.class);
		// The position comes from onClick and was matched to the label, so the detail screen gets
		// the same title the user saw.
		String title = titles.get(position);
		myIntent.putExtra("title", title);
		startActivityForResult(myIntent, 0);
	}

	/**
	 * Get titles from the database, assign titles to label views, and assign
	 * delegates for the click event
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean hasTitleBar = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.prenatal_yoga);
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_WELLNESS_KEY));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.wellness_topbar_icon);
		}
		setGradientBackground();

		// The order of the returned list decides which label each title lands on, through the
		// table chosen below.
		titles = DataBaseHelper.getInstance(this).getYogaTitles(sLanguage);

		int c = 0;
		// More than ten titles would run past the id arrays and throw
		// ArrayIndexOutOfBoundsException.
		for (String title : titles) {
			Log.v("pc", title);
			TextView textView;
			if (sLanguage.equals("es")) {
				textView = (TextView) findViewById(PrenatalYoga.yogaTitlesSpanish[c]);
			} else {
				textView = (TextView) findViewById(PrenatalYoga.yogaTitles[c]);
			}
			textView.setText(title);
			ImageView image = (ImageView) findViewById(PrenatalYoga.yogaImages[c]);
			image.setOnClickListener(this);
			c++;
		}

		ImageView info = (ImageView) findViewById(R.id.button_info);
		info.setOnClickListener(this);

	}

	/**
	 * Release Android resources when the activity is exited
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.container));
	}

	/**
	 * Run the animation, then start the prenatal yoga information activity and
	 * finish this activity
	 */
	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(), PrenatalYogaInfo.class);
		// ActivitySwitcher supplies the transition, so the platform's own animation is turned off.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Starting and finishing only in the callback keeps this screen visible until the out
		// animation ends.
		ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(), new AnimationFinishedListener() {
			public void onAnimationFinished() {
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Start Flurry session and log Flurry event for this activity
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// Passing true makes this a timed event, which onStop closes by name with endTimedEvent.
		FlurryAgent.logEvent("Prenatal Yoga", true);
	}

	/**
	 * End Flurry event and Flurry session
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Prenatal Yoga");
		FlurryAgent.onEndSession(this);
	}
}
