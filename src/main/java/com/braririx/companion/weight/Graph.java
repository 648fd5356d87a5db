/*
 * Shows the weight chart screen. onCreate builds the themed layout with an optional custom title
 * bar, then adds the view returned by WeightChart.execute to the graph container. onStart and
 * onStop open and close an analytics session around a timed "Weight Graph" event.
 */
package com.braririx.companion.weight;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

public class Graph extends AbstractPregComp {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and its result decides whether the
		// custom title layout and its text and icon are set below.
		boolean useCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.weight_graph_fragment);
		
		if(useCustomTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView tv = (TextView) findViewById(R.id.titlebar_text);
			tv.setText(getString(R.string.MENU_WEIGHT_KEY));
			ImageView iv = (ImageView) findViewById(R.id.titlebar_icon);
			iv.setImageResource(R.drawable.weight_topbar_icon);
		}
		
		setGradientBackground();
		
		LinearLayout graphView = (LinearLayout) findViewById(R.id.graph_view);
		WeightChart weightChart = new WeightChart();
		graphView.addView(weightChart.execute(getApplicationContext()));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Weight Graph", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Weight Graph");
		FlurryAgent.onEndSession(this);
	}
}
