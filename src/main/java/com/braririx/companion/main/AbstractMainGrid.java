/*
 * Subclasses supply only the grid layout and the analytics event name. onCreate builds the window
 * with the themed custom title, then walks the layout's container and registers the activity as
 * click listener on each clickable leaf view. onClick maps the tapped view's id to the feature
 * activity it starts. onStart and onStop bracket a timed analytics event under the same name.
 */
package com.braririx.companion.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.NotifierFragmentActivity;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.appointments.Appointments;
import com.braririx.companion.ask_the_docs.AskTheDocs;
import com.braririx.companion.at_a_glance.At_A_Glance;
import com.braririx.companion.contractions.Contractions;
import com.braririx.companion.drugs.Drugs;
import com.braririx.companion.hydration.Hydration;
import com.braririx.companion.kicks.Kicks;
import com.braririx.companion.lists.Lists;
import com.braririx.companion.names.Names;
import com.braririx.companion.nutrition.Nutrition;
import com.braririx.companion.settings.SettingsListActivity;
import com.braririx.companion.social.Social;
import com.braririx.companion.status.Status;
import com.braririx.companion.topics.Topics;
import com.braririx.companion.weight.Weight;
import com.braririx.companion.wellness.Wellness;

/**
 * The home screen: a grid of tiles, one per feature. MainGrid9 lays out the nine free features and
 * a way to the full version, MainGrid16 all sixteen. Being a NotifierFragmentActivity, the grid
 * shows the daily tip passed on from the notification.
 */
abstract class AbstractMainGrid extends NotifierFragmentActivity {

	/** Layout holding this grid's tiles. */
	protected abstract int getGridLayout();

	/** Name of the grid in the analytics events. */
	protected abstract String getEventName();

	@Override
	public void onClick(View view) {
		// The superclass sees every click first; the switch below then starts a screen only for
		// the ids it lists, and any other id leaves target null so nothing is started here.
		super.onClick(view);

		Class<?> target = null;
		switch (view.getId()) {
			case R.id.tile_status:
				target = Status.class;
				break;
			case R.id.tile_at_a_glance:
				target = At_A_Glance.class;
				break;
			case R.id.tile_appointments:
				target = Appointments.class;
				break;
			case R.id.tile_ask_the_docs:
				target = AskTheDocs.class;
				break;
			case R.id.tile_drugs:
				target = Drugs.class;
				break;
			case R.id.tile_topics:
				target = Topics.class;
				break;
			case R.id.tile_lists:
				target = Lists.class;
				break;
			case R.id.tile_hydration:
				target = Hydration.class;
				break;
			case R.id.tile_settings:
				target = SettingsListActivity.class;
				break;
			case R.id.tile_nutrition:
				target = Nutrition.class;
				break;
			case R.id.tile_weight:
				target = Weight.class;
				break;
			case R.id.tile_names:
				target = Names.class;
				break;
			case R.id.tile_kicks:
				target = Kicks.class;
				break;
			case R.id.tile_contractions:
				target = Contractions.class;
				break;
			case R.id.tile_wellness:
				target = Wellness.class;
				break;
			case R.id.tile_social:
				target = Social.class;
				break;
			case R.id.button_get_full_version:
				target = GetFullVersion.class;
				break;
		}
		if (target != null) {
			startActivity(new Intent(this, target));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, and setFeatureInt below runs
		// only if the request succeeded.
		boolean customTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The theme is set before the layout is inflated so the grid's views pick it up.
		setTheme(sMommy.getTheme());
		setContentView(getGridLayout());
		if (customTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(R.string.app_name);
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.icon_pink);
		}
		setGradientBackground();

		// The layout must hold a ViewGroup with id container; every tile under it, at any depth,
		// is reached from here.
		listenToClicks((ViewGroup) findViewById(R.id.container));
	}

	/** Every tile and button of the grid goes to onClick. */
	private void listenToClicks(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Nested groups are searched rather than registered, so a clickable layout group
			// itself gets no listener; only leaf views do, and only when marked clickable.
			if (child instanceof ViewGroup) {
				listenToClicks((ViewGroup) child);
			} else if (child.isClickable()) {
				child.setOnClickListener(this);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// Logged as a timed event and ended in onStop under the same name, so its length spans the
		// time the grid is visible.
		FlurryAgent.logEvent(getEventName(), true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent(getEventName());
		FlurryAgent.onEndSession(this);
	}
}
