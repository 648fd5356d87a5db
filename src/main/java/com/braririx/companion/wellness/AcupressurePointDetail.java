package com.braririx.companion.wellness;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

/**
 * Displays the image of an acupressure point together with its description
 * from the database and the title of the acupressure.
 */
public class AcupressurePointDetail extends AbstractPregComp {

	/**
	 * Parses the intent, shows the image of the point and fills the title and
	 * description labels
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean hasTitleBar = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.acupressure_point_detail);
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_WELLNESS_KEY));
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.wellness_topbar_icon);
		}
		setGradientBackground();

		Intent intent = getIntent();

		// Both extras are required, and AcupressureDetail.startDetail sends them.
		String name = intent.getExtras().getString("name");
		String title = intent.getExtras().getString("title");

		// IMAGE RESOURCE CANNOT CONTAIN UPPERCASE
		String lowername = name.toLowerCase();

		ImageView iv = (ImageView) findViewById(R.id.acupressure_image);

		// get the image from the acupressure point name
		int resource = getResources().getIdentifier(lowername, "drawable", getPackageName());
		// getIdentifier returns 0 when no drawable has that name. For example, point SJ6 looks up
		// the drawable sj6.
		iv.setImageResource(resource);

		// get description from acupressure point
		String detail = DataBaseHelper.getInstance(this).getAcupressureDetailFromName(name, sLanguage);

		// Set the description label
		TextView descriptionLabel = (TextView) findViewById(R.id.label_description);
		// The description is looked up by the name in its original case and the current language.
		// The image depends on the name alone.
		descriptionLabel.setText(detail);

		// Set the top title label
		TextView labelTitle = (TextView) findViewById(R.id.label_title);
		labelTitle.setText(title);
	}

	/**
	 * Release Android resources after the activity has been destoyed
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utils.unbindDrawables(findViewById(R.id.container));
	}

	/**
	 * Start a Flurry session when the activity is started
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
	}

	/**
	 * End a Flurry session when the activity is ended
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// No timed event is started here, so only the session ends.
		FlurryAgent.onEndSession(this);
	}

}
