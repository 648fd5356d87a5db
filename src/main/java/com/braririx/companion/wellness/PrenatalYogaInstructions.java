/*
 * Shows the instructions for one prenatal yoga pose. onCreate takes the pose title from the
 * starting intent's "title" extra and looks up that pose's details for the current language. It
 * rewrites the third detail, an HTML description, and loads it into a WebView. Listeners on the
 * custom scroll view show or hide a top and a bottom shadow image as scrolling starts and stops.
 * onStart and onStop bracket a timed analytics event under one shared name.
 */
package com.braririx.companion.wellness;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.MyScrollView;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

public class PrenatalYogaInstructions extends AbstractPregComp {

	ImageView fadeUp;
	ImageView fadeDown;
	MyScrollView scroll;
	String title;
	String yogaDetails[];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first; its
		// result decides whether the custom title bar is filled in below.
		boolean hasTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.prenatal_yoga_instructions);
		
		// The custom title bar may be unavailable.
		if (hasTitleBar) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView titleText = (TextView) findViewById(R.id.titlebar_text);
			titleText.setText(getString(R.string.MENU_WELLNESS_KEY));
			ImageView titleIcon = (ImageView) findViewById(R.id.titlebar_icon);
			titleIcon.setImageResource(R.drawable.wellness_topbar_icon);
		}
	
		setGradientBackground();

		Intent intent = getIntent();
		// The starting intent must carry extras with a "title" entry; getExtras returns null when
		// there are none.
		title = intent.getExtras().getString("title");
		
		TextView textViewTitle = (TextView) findViewById(R.id.label_title);
		textViewTitle.setText(title);

		yogaDetails = DataBaseHelper.getInstance(this).getYogaDetailsFromTitle(title, sLanguage);

		// Replace every mis-encoded "Â½" with the HTML entity for one half, a named one, since
		// loadData reads a '#' as the end of the page.
		String description = yogaDetails[2].replaceAll("\u00c2\u00bd", "&frac12;");
		String tildes = "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~";
		// Each literal "<hr>" becomes two line breaks, a centred row of tildes and two more line
		// breaks; other spellings such as "<HR>" are left as they are.
		description = description.replaceAll("<hr>", "<br><br><center>" + tildes + "</center><br><br>");
		WebView webview=(WebView) findViewById(R.id.webview_instructions);
		webview.setWebViewClient(new PregCompWebViewClient());
		webview.loadData(description, "text/html", "UTF-8");


		fadeUp=(ImageView) findViewById(R.id.scroll_top_shadow);
		fadeDown=(ImageView) findViewById(R.id.scroll_bottom_shadow);
		scroll=(MyScrollView) findViewById(R.id.scroll_view);

		scroll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only a finger lift away from the bottom starts the scroller task; returning
				// false lets the scroll view still handle the touch itself.
				if(event.getAction() == MotionEvent.ACTION_UP && !scroll.isAtBottom()) {
					scroll.startScrollerTask();
				}
				return false;
			}
		});

		scroll.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener(){

			public void onScrollStopped(){
				// When scrolling stops, the bottom shadow hides and the top one shows; the up-stop
				// listener below does the reverse, and a newly started scroll shows both.
				fadeDown.setVisibility(ImageView.INVISIBLE);
				fadeUp.setVisibility(ImageView.VISIBLE);
			}
		});
		
		scroll.setOnScrollStoppedUpListener(new MyScrollView.OnScrollStoppedUpListener(){

			public void onScrollStoppedUp(){
				fadeUp.setVisibility(ImageView.INVISIBLE);
				fadeDown.setVisibility(ImageView.VISIBLE);
			}
		});
		scroll.setOnScrollStartedListener(new MyScrollView.OnScrollStartedListener(){

			public void onScrollStarted(){
				fadeUp.setVisibility(ImageView.VISIBLE);
				fadeDown.setVisibility(ImageView.VISIBLE);
			}
		});
		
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
		FlurryAgent.logEvent("Prenatal Yoga Instructions", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The event name must match the one logged in onStart for the timed event to end.
		FlurryAgent.endTimedEvent("Prenatal Yoga Instructions");
		FlurryAgent.onEndSession(this);
	}	
}
