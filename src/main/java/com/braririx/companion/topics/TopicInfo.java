/*
 * An activity that shows one topic's title and HTML body in a WebView. On each resume it takes the
 * topic either from the object saved under "current_topic_selection" or, for an ACTION_VIEW
 * intent, from the URI's second path segment looked up in the database. It then starts a timed
 * analytics event, whose name is kept so onStop can end the same event.
 */
package com.braririx.companion.topics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicInfo extends AbstractPregComp {

	String eventName;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout is applied only
		// if the request was granted.
		final boolean hasCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme()); // Make sure theme is set up correctly before
		setContentView(R.layout.topic_info);
		if (hasCustomTitle == true) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			final TextView titlebar = (TextView)findViewById(R.id.titlebar_text);
			titlebar.setText(getString(R.string.TOPICS_TITLE));
			final ImageView titlebar_icon = (ImageView)findViewById(R.id.titlebar_icon);
			titlebar_icon.setImageResource(R.drawable.topics_topbar_icon);
		}
		setGradientBackground();
	}

	@Override
	protected void onResume() {
		super.onResume();

		final Intent intent = getIntent();

		final String action = intent.getAction();
		TopicItem topic = new TopicItem();
		if ((action == null) || !action.equals(Intent.ACTION_VIEW)) {
			topic = (TopicItem)Utils.loadObject(getApplicationContext(), "current_topic_selection");
		} else {
			final Uri data = intent.getData();
			final List<String> params = data.getPathSegments();
			// With fewer than two path segments no lookup happens, and topic stays the empty
			// TopicItem made above.
			String my_topic_id = "";
			
			if (params.size() > 1) {
				my_topic_id = params.get(1);
				my_topic_id = my_topic_id.toLowerCase();
				// The segment is lowercased and adjusted before the lookup: for example, a path
				// ending in NST becomes "nst" and then "(nst)".
				my_topic_id = my_topic_id.replaceAll("induccion", "inducci\u00f3n");
				if (my_topic_id.equals("nst")) {
					my_topic_id = "(nst)";
				}

				topic = DataBaseHelper.getInstance(getApplicationContext()).getTopic(my_topic_id, sLanguage);
			}
		}

		// Topics whose id is in this list log an event named after the topic; all others log
		// "Topic Info" with the name as a parameter.
		final int SPONSORED_ID_LIST[] = { 128, 129, 122, 10, 13, 110, 23, 125, 26, 126, 127, 3, 34, 2, 249, 250, 153,
				137, 236, 251, 140, 254, 252, 253, 150, 247, 248, 200, 257, 73, 98, 256 };
		boolean isSponsored = false;
		eventName = "Topic Info";
		for (final int element : SPONSORED_ID_LIST) {
			if (element == topic.getId()) {
				isSponsored = true;
			}
		}

		if (isSponsored == false) {
			final Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("name", topic.getName());
			FlurryAgent.logEvent(eventName, articleParams, true);
		} else {
			eventName = topic.getName();
			FlurryAgent.logEvent(eventName, true);
		}


		final TextView tv = (TextView)findViewById(R.id.title);
		tv.setText(topic.getName());
		final String body = Utils.parseHTML(topic.getBody());
		final WebView wv = (WebView)findViewById(R.id.topic_info);
	    wv.setWebViewClient(new PregCompWebViewClient());
		// The body is loaded as HTML with a base URL so relative references resolve against it.
		wv.loadDataWithBaseURL("myapp://com.braririx.companion/", body, "text/html", "UTF-8", null);

	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setLogEvents(true);
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent(eventName);
		FlurryAgent.onEndSession(this);
	}
}
