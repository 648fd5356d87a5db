/*
 * Shows pregnancy progress in a tappable bubble that cycles through four views: weeks and days
 * pregnant, days left, due date, and trimester. onCreate reads weeksPregnant and daysPregnant once
 * from PregnancyHelper and starts in viewState 0. Each bubbleClick fills the labels for the next
 * view and advances viewState, wrapping from 3 back to 0. The other button opens
 * YourBabyAndYourBody.
 */
package com.braririx.companion.status;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

public class Status extends AbstractPregComp {
	
	/**
	 * Created in onCreate. bubbleClick asks it for days left, due date and trimester on every tap,
	 * while weeks and days are read only once.
	 */
	PregnancyHelper ph;
	/**
	 * The view now on screen: 0 weeks and days, 1 days left, 2 due date, 3 trimester. Each tap
	 * moves it to the next value.
	 */
	int viewState;
	int daysPregnant, weeksPregnant;
	
	/**
	 * Reads all three values on every tap, though only one is shown for any given state.
	 */
	public void bubbleClick() {
                
        int daysLeft = ph.getDaysLeft();
        
        TextView labelTop = (TextView) findViewById(R.id.label_top);
        TextView labelNum = (TextView) findViewById(R.id.label_weeks_pregnant);
        TextView labelNum2 = (TextView) findViewById(R.id.label_days_pregnant);
        TextView labelTag0 = (TextView) findViewById(R.id.label_weeks);
        TextView labelTag1 = (TextView) findViewById(R.id.label_days);
        ImageView vertDots = (ImageView) findViewById(R.id.vert_dots);
        LinearLayout daysLayout = (LinearLayout) findViewById(R.id.days_layout);
        
        String dueDateDisplay = ph.getDueDateDisplay();
        String trimester = ph.getTrimester();
        
        // From the weeks view, this hides the days column, its tags and the dots, leaving only
        // labelNum with the days-left count.
        if (viewState == 0) {
            // @string/ST_DaysLeft
            labelTop.setText(R.string.ST_DaysLeft);
            viewState = 1;
            // set tags and numbers to invisible
            labelNum2.setVisibility(View.GONE);
            labelTag0.setVisibility(View.GONE);
            labelTag1.setVisibility(View.GONE);
            vertDots.setVisibility(View.GONE);
            daysLayout.setVisibility(View.GONE);
            // set days left
            labelNum.setText(String.valueOf(daysLeft));
        } else if (viewState == 1) {
            // @string/ST_DueDate
            labelTop.setText(R.string.ST_DueDate);
            labelNum.setText(dueDateDisplay);
            // Shrinks the text to 30 so the longer date fits. State 2 sets it back to 60, so the
            // size is already correct when the cycle returns to weeks.
            labelNum.setTextSize(30);
            viewState = 2;
        } else if (viewState == 2) {
            // @string/ST_InTrimester
            labelTop.setText(R.string.ST_InTrimester);
            // The trimester text is HTML and is parsed into styled text.
            labelNum.setText(Html.fromHtml(trimester));
            labelNum.setTextSize(60);
            viewState = 3;
        } else if (viewState == 3) {
            // @string/ST_TimePregnant
            labelTop.setText(R.string.ST_TimePregnant);
            // Returning to state 0 shows the hidden views again. It refills both numbers from the
            // stored fields because labelNum held other values in the meantime.
            viewState = 0;
            // re-set weeks
            labelNum2.setVisibility(View.VISIBLE);
            labelTag0.setVisibility(View.VISIBLE);
            labelTag1.setVisibility(View.VISIBLE);
            vertDots.setVisibility(View.VISIBLE);
            daysLayout.setVisibility(View.VISIBLE);
            // set weeks & days pregnant
            labelNum.setText(String.valueOf(weeksPregnant));
            labelNum2.setText(String.valueOf(daysPregnant));
        }        
	}
	
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch(v.getId()) {
        case R.id.bubble : {
    		bubbleClick();
            break;
        }
        case R.id.button_your_baby_and_your_body : {
            // fire up new activity
            Intent myIntent = new Intent(this, com.braririx.companion.status.YourBabyAndYourBody.class);
            // Opens the baby-and-body screen with request code 0.
            startActivityForResult(myIntent, 0);
            break;
        }
        }
        
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        boolean themed = false;
        themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.status);
        
        if (themed) {
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
        	TextView titlebarLabel = (TextView) findViewById(R.id.titlebar_text);
        	titlebarLabel.setText(getString(R.string.ST_TITLE));
        	ImageView titlebarIcon = (ImageView) findViewById(R.id.titlebar_icon);
        	titlebarIcon.setImageResource(R.drawable.status_topbar_icon);
        }
    	
        setGradientBackground();
        
        TextView labelNum = (TextView) findViewById(R.id.label_weeks_pregnant);
        // Both numbers start at size 60. Only labelNum's size is changed later, by bubbleClick.
        labelNum.setTextSize(60);
        TextView labelNum2 = (TextView) findViewById(R.id.label_days_pregnant);
        labelNum2.setTextSize(60);
        
        // initially, we will be showing days pregnant
        // (by pressing the bubble, we toggle view states)
        viewState = 0;
        ph = new PregnancyHelper(this);
        // Read once here and reused by bubbleClick's state 3, so they are not refreshed while the
        // activity stays alive.
        daysPregnant = ph.getDaysPregnantRemainder_new();
        weeksPregnant = ph.getWeeksPregnant_new();
        
        // set pregnancy value
        labelNum.setText(String.valueOf(weeksPregnant));
        labelNum2.setText(String.valueOf(daysPregnant));
    
        Button btn1 = (Button) findViewById(R.id.button_your_baby_and_your_body);
        btn1.setOnClickListener(this);
        Utils.capitalizeButton(btn1);
        
        LinearLayout bb = (LinearLayout) findViewById(R.id.bubble);
        // The whole bubble layout is clickable, and onClick routes it to bubbleClick.
        bb.setOnClickListener(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        // Timed event that onStop ends under the same name.
        FlurryAgent.logEvent("Status", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Status");
        FlurryAgent.onEndSession(this);
    }
    
}
