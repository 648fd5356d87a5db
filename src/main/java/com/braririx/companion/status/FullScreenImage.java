/*
 * Shows the week's picture full screen and closes on a tap, timing the viewing as an analytics
 * event. onCreate builds a drawable name from the "week" extra and resolves it by name at run
 * time. onStart sends the same week as an event parameter.
 */
package com.braririx.companion.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.HashMap;
import java.util.Map;

public class FullScreenImage extends Activity implements View.OnClickListener {
    
	@Override
    public void onClick(View v) {
		Utils.clickSound(this);
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_image);
        
        Intent myIntent = getIntent();
        // The launching intent must carry an extras bundle. If the "week" key is missing, getInt
        // returns 0.
        int week = myIntent.getExtras().getInt("week");
        String pic = "yourbabyyourbodyweek" + String.valueOf(week);
        // For example, week 12 gives "yourbabyyourbodyweek12", which is looked up among this
        // package's drawables. getIdentifier returns 0 when no drawable has that name.
        int imageResource = getResources().getIdentifier(pic, "drawable", this.getPackageName());
        
        ImageView iv = (ImageView) findViewById(R.id.full_screen_image);
        iv.setImageResource(imageResource);
        Log.v("pc", "full screen image");
        // Tapping the image plays a click sound and finishes, returning to the caller.
        iv.setOnClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        Map <String, String> map = new HashMap<String, String>();
        
        Intent myIntent = getIntent();
        int week = myIntent.getExtras().getInt("week");
        map.put("week", String.valueOf(week));
        
        // Timed event with the week as a parameter, ended in onStop under the same name.
        FlurryAgent.logEvent("Status: Full Screen Image", map, true);
    }

	@Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Status: Full Screen Image");
        FlurryAgent.onEndSession(this);
    }
}
