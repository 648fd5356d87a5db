package com.braririx.companion.wellness;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Displays an image of a pregnant woman with points anamated on the image based
 * on which acupressure point was tapped in the acupressure activity. The user
 * will then tap on the animated button to retrieve further instructions about
 * acupressure points.
 */
public class AcupressureDetail extends AbstractPregComp {

	private String title;
	private ArrayList<String> points;

	/**
	 * This maps a location key ("belly", "head", "legs", "left_wrist", "right_wrist") to the point
	 * name shown there. Several names share a location, so a later name overwrites an earlier one
	 * and only the last is reachable from that button.
	 */
	private final Hashtable<String, String> pointAssociations = new Hashtable<String, String>();

	private ImageView buttonPointLeftWrist;
	private ImageView buttonPointRightWrist;
	private ImageView buttonPointBelly;
	private ImageView buttonPointLegs;
	private ImageView buttonPointHead;

	/**
	 * Sets the animation and stores the name of the point under the button's
	 * location key.
	 * 
	 * @param name
	 *            name of the point
	 */
	public void belly(String name) {
		pointAssociations.put("belly", name);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.acupressure_button_point);
		buttonPointBelly.setVisibility(View.VISIBLE);
		buttonPointBelly.startAnimation(animation);
		// A button gets its listener only in the same call that stores its map entry.
		buttonPointBelly.setOnClickListener(this);
	}

	/**
	 * Sets the animation and stores the name of the point under the button's
	 * location key.
	 * 
	 * @param name
	 *            name of the point
	 */
	public void head(String name) {
		pointAssociations.put("head", name);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.acupressure_button_point);
		buttonPointHead.setVisibility(View.VISIBLE);
		buttonPointHead.startAnimation(animation);
		buttonPointHead.setOnClickListener(this);
	}

	/**
	 * Sets the animation and stores the name of the point under the button's
	 * location key.
	 * 
	 * @param name
	 *            name of the point
	 */
	public void leftWrist(String name) {
		pointAssociations.put("left_wrist", name);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.acupressure_button_point);
		buttonPointLeftWrist.setVisibility(View.VISIBLE);
		buttonPointLeftWrist.startAnimation(animation);
		buttonPointLeftWrist.setOnClickListener(this);
	}

	/**
	 * Sets the animation and stores the name of the point under the button's
	 * location key.
	 * 
	 * @param name
	 *            name of the point
	 */
	public void legs(String name) {
		pointAssociations.put("legs", name);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.acupressure_button_point);
		buttonPointLegs.setVisibility(View.VISIBLE);
		buttonPointLegs.startAnimation(animation);
		buttonPointLegs.setOnClickListener(this);
	}

	/**
	 * Handles button tap on any button by name
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_point_belly:
			startDetail("belly");
			break;
		case R.id.btn_point_head:
			startDetail("head");
			break;
		case R.id.btn_point_legs:
			startDetail("legs");
			break;
		case R.id.btn_point_right_wrist:
			startDetail("right_wrist");
			break;
		case R.id.btn_point_left_wrist:
			startDetail("left_wrist");
			break;
		}
	}

	/**
	 * Add a pointer image and point name to a hash table which is later used to
	 * show the correct button on the image and parameterize it for the
	 * AcupressurePointDetail activity.
	 * 
	 * @param name
	 *            name of the point
	 */
	public void rightWrist(String name) {
		pointAssociations.put("right_wrist", name);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.acupressure_button_point);
		buttonPointRightWrist.setVisibility(View.VISIBLE);
		buttonPointRightWrist.startAnimation(animation);
		buttonPointRightWrist.setOnClickListener(this);
	}

	/*
	 * Shows image callout for points from the database. Each known point name
	 * is mapped to the button at its location on the image; unknown names are
	 * ignored.
	 */
	public void showPointForName(String name) {
		// Several names share a location. For example, SJ6, PC6, PC7 and LI4 all use the right
		// wrist. Names not listed here show nothing.
		if (name.equals("SJ6")) {
			this.rightWrist(name);
		} else if (name.equals("PC6")) {
			this.rightWrist(name);
		} else if (name.equals("YINTANG")) {
			this.head(name);
		} else if (name.equals("KID1")) {
			this.legs(name);
		} else if (name.equals("HEART7")) {
			this.leftWrist(name);
		} else if (name.equals("PC7")) {
			this.rightWrist(name);
		} else if (name.equals("SJ5")) {
			this.leftWrist(name);
		} else if (name.equals("BL57")) {
			this.legs(name);
		} else if (name.equals("REN12")) {
			this.belly(name);
		} else if (name.equals("ST44")) {
			this.legs(name);
		} else if (name.equals("LI4")) {
			this.rightWrist(name);
		}
	}

	/**
	 * Start AcupressurePointDetail activity and pass a point name and general
	 * title to it for further details
	 * 
	 * @param point
	 *            location key of the tapped button
	 */
	public void startDetail(String point) {
		final Intent myIntent = new Intent(this, AcupressurePointDetail.class);
		// Only buttons whose entry was stored alongside their listener can be tapped, so the
		// lookup finds a name.
		String name = pointAssociations.get(point);
		myIntent.putExtra("name", name);
		myIntent.putExtra("title", title);
		startActivityForResult(myIntent, 0);
	}

	/**
	 * Sets the initial image for the view and sets up button locations
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean hasTitleBar = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.acupressure_detail);
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_WELLNESS_KEY));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.wellness_topbar_icon);
		}
		setGradientBackground();

		buttonPointBelly = (ImageView) findViewById(R.id.btn_point_belly);
		buttonPointRightWrist = (ImageView) findViewById(R.id.btn_point_right_wrist);
		buttonPointLeftWrist = (ImageView) findViewById(R.id.btn_point_left_wrist);
		buttonPointLegs = (ImageView) findViewById(R.id.btn_point_legs);
		buttonPointHead = (ImageView) findViewById(R.id.btn_point_head);
	}

	/**
	 * Internalize data that is sent by the intent. Update view for the given
	 * title. Start any FlurryEvents that need to be recorded
	 */
	@Override
	protected void onResume() {
		// This runs on every resume, not only the first. The title is reread, the event logged
		// again and the points shown again each time.
		super.onResume();

		// when started with a VIEW intent, the title is the second path
		// segment of the intent's URI
		Intent returningIntent = getIntent();
		String action = returningIntent.getAction();
		// For example, a VIEW URI with path /a/b gives segments [a, b] and the title b. With fewer
		// than two segments, title keeps its earlier value, and a link that never named one closes
		// the screen.
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			Uri uri = returningIntent.getData();
			List<String> segments = uri.getPathSegments();
			if (segments.size() > 1) {
				title = segments.get(1);
			}
			if (title == null) {
				finish();
				return;
			}
		} else {
			// Any other launch must carry a "title" extra, as Acupressure.startDetail sends.
			title = returningIntent.getExtras().getString("title");
		}

		// replace the unaccented Spanish title with the accented one
		title = title.replaceAll("Constipacion", "Constipaci\u00f3n");

		Map<String, String> aParams = new HashMap<String, String>();
		aParams.put("title", title);
		// This is a timed event with the title as parameter, and onStop ends it by the same name.
		FlurryAgent.logEvent("Acupressure Detail", aParams, true);
		points = DataBaseHelper.getInstance(this).getAcupressurePointsFromTitle(title);

		TextView labelTitle = (TextView) findViewById(R.id.label_title);
		labelTitle.setText(title);

		String pointSentence;

		// Only a list of exactly one point uses the single-point sentence. An empty list falls to
		// the multi-point one. Both sentences get the title as their only format argument.
		if (points.size() == 1) {
			String sentence = getResources().getString(R.string.ACU_SINGLE_POINT_TAP);
			pointSentence = String.format(sentence, title);
		} else {
			String sentence = getResources().getString(R.string.ACU_MULTI_POINT_TAP);
			pointSentence = String.format(sentence, title);
		}
		TextView description = (TextView) findViewById(R.id.label_description);
		description.setText(pointSentence);

		for (String point : points) {
			showPointForName(point);
		}
	}

	/**
	 * Releases resources
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.container));
	}

	/**
	 * Start Flurry session
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
	}

	/**
	 * End Flurry event and Flurry session
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Acupressure Detail");
		FlurryAgent.onEndSession(this);
	}
}
