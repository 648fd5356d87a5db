/*
 * Shows a read-only list as one block of HTML text and lets the user email it or phone the stored
 * doctor's number. onCreate reads "listid", and "title" when the custom title bar is available. It
 * walks each category's items once, building both the on-screen text, with tilde lines between
 * rows, and the email body kept in emailMessage. The email button later sends that prebuilt body.
 * Listeners on the custom scroll view show or hide the top and bottom fade images as scrolling
 * starts and stops.
 */
package com.braririx.companion.lists;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.MyScrollView;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.settings.DoctorsNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WhenToCallHealthCareProvider extends AbstractPregComp {
	MyScrollView scroll;
	ImageView fadeUp;
	ImageView fadeDown;
	int listid;
	ArrayList<String[]> listCategoriesAndIds;
	String emailMessage;
	
	/**
	 * With no stored number, opens DoctorsNumber to collect one and places no call. Otherwise
	 * ACTION_CALL dials at once, which needs the CALL_PHONE permission.
	 */
	public void callDoctor() {
		// initiate phone call, or ask for the number if none is stored
		String docsNumber = sMommy.getDoctorsNumber();
		if(docsNumber == null || docsNumber.equals("")) {
			Intent myIntent = new Intent(this, DoctorsNumber.class); 
			startActivityForResult(myIntent, 0);
		} else {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
	    	callIntent.setData(Uri.parse("tel:"+docsNumber));
	    	startActivity(callIntent);		
		}		
	}
	/**
	 * Sends the body built in onCreate, so it reflects the database as it was when the screen
	 * opened; only EXTRA_TEXT is set here.
	 */
	public void email() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name_app) + " " + getString(R.string.LIST_TITLE_WHEN));
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailMessage));
		try {	    	
	    	startActivity(Intent.createChooser(emailIntent, getString(R.string.SendEmail)));
		} catch(ActivityNotFoundException ex) {
			Toast.makeText(this, getString(R.string.NoEmailClients), Toast.LENGTH_SHORT).show();	
		}   
	}
	
    @Override
    public void onClick(View view) {
    	super.onClick(view);
        switch (view.getId()) {
        case R.id.button_email:
        	email();
        	break;
        case R.id.button_call:
        	callDoctor();
        	break;
        default:
            break;
        }
    }
    @Override
    protected void onCreate(Bundle icicle) {
    	
		super.onCreate(icicle);
		boolean useCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        int mytheme = sMommy.getTheme();
        setTheme(mytheme);
		setContentView(R.layout.when_to_call_health_care_provider);
		Intent intent = getIntent();
		String title;
		// The title extra is read only when the custom title bar is granted, and it then sets the
		// bar's text.
		if(useCustomTitle)  {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);	
			Bundle bundle = intent.getExtras();
			title = bundle.getString("title");			
			TextView titlebarText = (TextView) findViewById(R.id.titlebar_text);
			if(title.length() > 23) {
				titlebarText.setTextSize(15);
			}
			titlebarText.setText(title);
			ImageView icon = (ImageView) findViewById(R.id.titlebar_icon);
			icon.setImageResource(R.drawable.lists_topbar_icon);
		}
		setGradientBackground();
		
		// Unlike the title, the list id is always read, and it selects the categories loaded
		// below.
		this.listid = intent.getExtras().getInt("listid");
		
		// get items from DB and parse them
    	DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
		listCategoriesAndIds = dbHelper.getListCategoriesAndIdsForList(listid);
		String whenToCallText = "";
		String tildes = "~~~~~~~~~~~~~~~~~~~~~";
		// The email starts with an italic sent-from line and the list title from resources, not
		// from the extras.
		emailMessage = "<i>"+getString(R.string.SENT_FROM_PREGCOMP)+"</i><br><br>";
		emailMessage+="<b>"+getString(R.string.LIST_TITLE_WHEN)+"</b><br><br>";
		for(String[] categories : listCategoriesAndIds) {
			String categoryId = categories[1];
	    	ArrayList<String[]> myItems = dbHelper.getListItemsForCategory(Integer.valueOf(categoryId));
	    	int i = 0;
	    	for(String[] item : myItems) {
	    		String myName= item[0];
	    		Log.v("myname", myName);
	    		// The last row of each category gets no tilde separator on screen.
	    		if(i == myItems.size()-1) { // for the last item
	    			whenToCallText += myName + "<br><br>";
	    			emailMessage+="-"+myName+"<br><br>";
	    		} else {
		    		whenToCallText += myName + "<br><br><center>" + tildes + "</center><br><br>";
	    			emailMessage+="-" + myName+"<br><br>";
	    		}
	    		i++;
	    	}
		}
		
		TextView whenToCall = (TextView) findViewById(R.id.text_when_to_call);

		// LinkMovementMethod makes links in the rendered HTML respond to taps.
		whenToCall.setMovementMethod(LinkMovementMethod.getInstance());		
		// The collected text goes through Utils.parseHTML before being rendered with a leading
		// line break.
		whenToCallText = Utils.parseHTML(whenToCallText);
		whenToCall.setText(Html.fromHtml("<br>"+whenToCallText));
		Utils.adjustHtmlTexViewLinks(whenToCall);
		
		Button email = (Button) findViewById(R.id.button_email);
		email.setOnClickListener(this);
		
		Button call = (Button) findViewById(R.id.button_call);
		call.setOnClickListener(this);
		fadeUp = (ImageView) findViewById(R.id.scroll_top_shadow);
		fadeDown = (ImageView) findViewById(R.id.scroll_bottom_shadow);
		scroll = (MyScrollView) findViewById(R.id.scroll_view);
		
	    // When the finger lifts and the view is not at its bottom, startScrollerTask is called;
	    // returning false lets the scroll view still handle the touch.
	    scroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
		        	 if(!scroll.isAtBottom()) {
		        		scroll.startScrollerTask();
		        	}
		         }	
				return false;
			}
	    });
	    // When a scroll stops, the bottom fade is hidden and the top fade shown; the stopped-up
	    // listener below does the reverse.
	    scroll.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener(){
			@Override
			public void onScrollStopped(){
				fadeDown.setVisibility(View.INVISIBLE);
				fadeUp.setVisibility(View.VISIBLE);
			}
			});
		scroll.setOnScrollStoppedUpListener(new MyScrollView.OnScrollStoppedUpListener() {
			@Override
			public void onScrollStoppedUp() {
				fadeUp.setVisibility(View.INVISIBLE);
				fadeDown.setVisibility(View.VISIBLE);
			}			 
		});
	    // While scrolling, both fade images are shown.
	    scroll.setOnScrollStartedListener(new MyScrollView.OnScrollStartedListener() {
			@Override
			public void onScrollStarted() {
				fadeUp.setVisibility(View.VISIBLE);
				fadeDown.setVisibility(View.VISIBLE);
			}
	    });
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session with a timed event under a fixed title; onStop ends the
		// event and the session.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		Map<String, String> myMap = new HashMap<String, String>();
		myMap.put("title", "When To Call Health Care Provider");
		FlurryAgent.logEvent("Lists Detail", myMap, true);
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Lists Detail");
		FlurryAgent.onEndSession(this);
	}
}
