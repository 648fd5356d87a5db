/*
 * Shows six pregnancy week-range buttons and opens PeriodInfo for the one tapped. Each button is a
 * View whose tag is passed on as the "TITLE" extra, and whose id is mapped to a "PERIOD" index
 * from 0 to 5 that PeriodInfo uses to pick its week range and its database row. onCreate applies
 * the shared theme, fills the custom title bar when the window grants one, and registers this
 * activity as the click listener for every button. onStart and onStop open and close an analytics
 * session and a timed event.
 */
package com.braririx.companion.at_a_glance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

public class At_A_Glance extends AbstractPregComp {

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle args = new Bundle();
		Intent intent = new Intent(getApplicationContext(), PeriodInfo.class);

		// The tag is cast to String, so each button's tag must be a String or null, or the cast
		// throws ClassCastException.
		args.putString("TITLE", (String) v.getTag());
		// period index into PeriodInfo's week ranges
		switch (v.getId()) {
		case R.id.button_week0_8:
			args.putInt("PERIOD", 0);
			break;
		case R.id.button_week8_10:
			args.putInt("PERIOD", 1);
			break;
		case R.id.button_week10_24:
			args.putInt("PERIOD", 2);
			break;
		case R.id.button_week24_28:
			args.putInt("PERIOD", 3);
			break;
		case R.id.button_week28_40:
			args.putInt("PERIOD", 4);
			break;
		case R.id.button_week40_plus:
			args.putInt("PERIOD", 5);
			break;
		// Any other view id falls back to index 0, so it shows the first week range rather than
		// failing.
		default:
			args.putInt("PERIOD", 0);
		}
		
		intent.putExtras(args);
		startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Must run before setContentView. The returned flag records whether the custom title bar
		// was granted.
		boolean custom = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());

		setContentView(R.layout.at_a_glance);

		// The title bar views exist only when the custom title was granted, so they are looked up
		// and filled only in that case.
		if (custom) {
			getWindow()
					.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
							R.layout.custom_title_bar);
	
			TextView titleText = (TextView) findViewById(R.id.titlebar_text);
			titleText.setText(this.getString(R.string.MENU_ATAGLANCE_KEY));
			ImageView icon = (ImageView) findViewById(R.id.titlebar_icon);
			icon.setImageResource(R.drawable.at_a_glance_topbar_icon);
		}


		setGradientBackground();

		// All six buttons share onClick above, which tells them apart by view id.
		Button b = (Button)findViewById(R.id.button_week0_8);
		b.setOnClickListener(this);
		b = (Button)findViewById(R.id.button_week8_10);
		b.setOnClickListener(this);
		b = (Button)findViewById(R.id.button_week10_24);
		b.setOnClickListener(this);
		b = (Button)findViewById(R.id.button_week24_28);
		b.setOnClickListener(this);
		b = (Button)findViewById(R.id.button_week28_40);
		b.setOnClickListener(this);
		b = (Button)findViewById(R.id.button_week40_plus);
		b.setOnClickListener(this);
		
		TextView alias = ((TextView)findViewById(R.id.alias));
		// Shows the text that Utils.calculateDateDifference returns for this activity.
		alias.setText(Utils.calculateDateDifference(At_A_Glance.this));

	}

	@Override
    protected void onStart() {
        super.onStart();
        
        //Analytics
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        // Starts a timed event that onStop ends under the same event name.
        FlurryAgent.logEvent("At-a-Glance", true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Analytics
        FlurryAgent.endTimedEvent("At-a-Glance");
        FlurryAgent.onEndSession(this);
    }
}
