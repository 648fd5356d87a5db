/*
 * Runs the setup screen where the user picks one of six color themes. Each color button repaints
 * the home layout, checks only its own toggle, sets a themeChange flag in preferences and sets the
 * theme on sMommy. The Done button marks setup as complete in preferences, then routes to a main
 * grid. When Google Play billing is supported, a background task waits for billingHelper setup and
 * then queries inventory for a "full_version" purchase to choose MainGrid16 or MainGrid9. On
 * destroy, drawable callbacks are detached and child views are removed.
 */
package com.braririx.companion.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.billing.util.Base64;
import com.braririx.companion.billing.util.IabHelper;
import com.braririx.companion.billing.util.IabResult;
import com.braririx.companion.billing.util.Inventory;
import com.braririx.companion.billing.util.PregnancyCompanionBillingUtils;
import com.braririx.companion.main.MainGrid16;
import com.braririx.companion.main.MainGrid9;

import java.util.ArrayList;

public class ColorSelection extends AbstractPregComp {
    /**
     * onCreate fills this list in the order orange, blue, teal, green, pink, purple, and setToggle
     * indexes into it, so the indices 0 to 5 passed from onClick depend on that order.
     */
    private final ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
    /**
     * Background task started by routeToMainPage, kept in a field so onCreate can cancel one that
     * is already set.
     */
    AsyncTask<Void, Void, Boolean> billingCheck;

    @Override 
    public void onClick(View view) {
        super.onClick(view);

        LinearLayout homeLayout = (LinearLayout) findViewById(R.id.home_layout);

        // Each color case resets the padding to zero after changing the background, because a new
        // background drawable can bring its own padding with it.
        switch (view.getId()) {
            case R.id.button_orange:
            	homeLayout.setBackgroundResource(R.drawable.style1_orange);
            	homeLayout.setPadding(0,0,0,0);
            	setToggle(0, R.style.theme_orange);
            	break;
            case R.id.button_blue:
            	homeLayout.setBackgroundResource(R.drawable.style1_blue);
            	homeLayout.setPadding(0,0,0,0);
            	setToggle(1, R.style.theme_blue);
            	break;
            case R.id.button_teal:
            	homeLayout.setBackgroundResource(R.drawable.style1_teal);
            	homeLayout.setPadding(0,0,0,0);
            	setToggle(2, R.style.theme_teal);
            	break;
            case R.id.button_green:
            	homeLayout.setBackgroundResource(R.drawable.style1_green);
            	homeLayout.setPadding(0,0,0,0);
            	setToggle(3, R.style.theme_green);
            	break;
            case R.id.button_pink:
            	homeLayout.setBackgroundResource(R.drawable.style1_pink);
            	homeLayout.setPadding(0,0,0,0);
            	setToggle(4, R.style.theme_pink);
            	break;
            case R.id.button_purple:
            	homeLayout.setBackgroundResource(R.drawable.style1_purple);
            	homeLayout.setPadding(0,0,0,0);
            	setToggle(5, R.style.theme_purple);
            	break;
            // completed_setup is committed before routing; DoctorsNumber and DueDatePicker check
            // it in onResume and finish themselves, so setup screens left on the back stack close.
            case R.id.button_done: {
                //Save the setup state in preferences
                SharedPreferences sPrefs = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
                Editor editor = sPrefs.edit();
                editor.putBoolean("completed_setup", true);
                editor.commit();

                routeToMainPage();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Applied before the layout is inflated so the views pick up the theme held on sMommy.
        setTheme(sMommy.getTheme());
        setContentView(R.layout.setup_color_selection);

        ImageView myImage = (ImageView) findViewById(R.id.imageView1);
        Bitmap bm = Base64.getBitmap(getApplicationContext(), R.drawable.listswoman);
        myImage.setImageBitmap(bm);

        Button done = (Button) findViewById(R.id.button_done);
        done.setOnClickListener(this);

        mToggleButtons.add((ToggleButton) findViewById(R.id.button_orange));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_blue));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_teal));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_green));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_pink));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_purple));

        // Cancels a pending billing task with interruption; the return value of cancel is ignored.
        if(billingCheck != null){
            if(billingCheck.cancel(true)){}
        }


        for (ToggleButton button : mToggleButtons) {
            button.setOnClickListener(this);
        }

        // Purple is preselected on every start, so sMommy ends up with the purple theme even if no
        // color is tapped; purple is also the default branch in SettingsListFragment.loadIconSet.
        setToggle(5, R.style.theme_purple);
    }

    /**
     * Makes the toggles act as a radio group: only the button at index toggle stays checked, and
     * an index outside 0 to 5 leaves them all unchecked. The theme is then stored on sMommy.
     */
    private void setToggle(int toggle, int newTheme) {
        for (int i = 0; i < mToggleButtons.size(); i++) {
            if (i == toggle) {
                mToggleButtons.get(i).setChecked(true);
            }
            else {
                mToggleButtons.get(i).setChecked(false);
            }
        }

        SharedPreferences sPrefs = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);
        Editor editor = sPrefs.edit();
        // themeChange is written only while it is false, so it becomes true on the first call,
        // which is the preselect in onCreate.
        boolean themeChange = sPrefs.getBoolean("themeChange", false);
        if(!themeChange){
        	editor.putBoolean("themeChange", true);
        	editor.commit();
        }
        
        sMommy.setTheme(newTheme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each timed event is ended in onStop by the same name, so the two strings must match
        // exactly.
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Setup: Color Selection", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Setup: Color Selection");
        FlurryAgent.onEndSession(this);
    }

    /**
     * Routes to {@link MainGrid16} if the full version has been purchased,
     * otherwise to {@link MainGrid9}.
     */
    private void routeToMainPage(){
    	
    	// Without Google Play billing, the user goes straight to MainGrid9 and no purchase check
    	// is made.
    	if(!PregnancyCompanionBillingUtils.isGooglePlaySupported(this))
    		routeToMainGrid9();
    	else{
	    	// Polls up to 30 times, 50 ms apart, so it waits about 1.5 s (30 × 50 ms) at most for
	    	// billingHelper setup.
	    	billingCheck = new AsyncTask<Void, Void, Boolean>(){
	    	    private long timeout = 50;
	    		private int retries = 30;
	    	    
	    		@Override
	    		public Boolean doInBackground(Void... v){
	    	        // Wait for the billing helper to finish its setup
	    	        for(int i=0;i< retries;i++){
	    	            // An interrupted sleep, for example from cancel(true), is swallowed and
	    	            // the loop moves on to the next retry.
	    	            if(!billingHelper.hasSetupFinished()) {
		    	        	try{
		    	       			Thread.sleep(timeout);
		    		        }catch(Exception ex){
		    		            //do nothing
		    		        }
	    	        	}
	    	        	else{
	    	        		break;
	    	        	}
	    	        }
	    	        // Checked again after the loop, so a setup that finishes during the last sleep
	    	        // still counts as success.
	    	        return billingHelper.hasSetupFinished();
	    		}
	    		
	    		// Runs on the UI thread; a false result means setup never finished, and the user
	    		// falls back to MainGrid9.
	    		@Override
	    		public void onPostExecute(Boolean b){
	    			//Check for full version
	    			if(b){
	    				// The query is asynchronous, so routing happens only inside the listener
	    				// once the inventory arrives.
	    				billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
								
					         @Override
					         public void onQueryInventoryFinished(IabResult result,
					         Inventory inventory) {
					         //Check for purchased Items
					         boolean isPurchased = false;
					         //Check for full version purchase product id
					         if (inventory != null && inventory.hasPurchase("full_version"))
					         	isPurchased = true;
					         
			                 // A null inventory counts as not purchased. Only the "full_version"
			                 // product id is checked.
			                 if(isPurchased)
			                 	//Full version is in the system - send to MainGrid16 Activity
			         			routeToMainGrid16();
			                 else
			                 	//Full version is not in the system - send to MainGrid9 Activity
			                 	routeToMainGrid9();
					         
					         }
			     		});
	    			} else{
	    				routeToMainGrid9();
	    			}
	    		}
	    	}.execute();
    	}
    }
    
    /**
     * finish() removes this screen after the target starts, so it is not left under the main grid.
     */
    private void routeToMainGrid9() {
	    Intent intent = new Intent(this, MainGrid9.class);
        // Clear the activities above the target so the back button does not return to setup.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // fromSetup tells the target activity that it was opened from the end of setup.
	    intent.putExtra("fromSetup", true);
	    startActivity(intent);
	    finish();
	    return;
    }
    
    /**
     * Same as routeToMainGrid9 except for the target activity.
     */
    private void routeToMainGrid16() {
    	Intent intent = new Intent(this, MainGrid16.class);
	    // Clear the activities above the target so the back button does not return to setup.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("fromSetup", true);
	    startActivity(intent);
	    finish();
	    return;
    }
    
    /** Destroy a view and all of its members to avoid memory leaks */
    @Override
    public void onDestroy() {
        // Only the first child of home_layout is walked. A missing view or failed cast is logged
        // and skipped.
        super.onDestroy();
        View rootView = null;
        try {
    	 rootView = ((ViewGroup) findViewById(R.id.home_layout)).getChildAt(0);
        } catch(Exception e) {
            Log.w("Cannot find root view to call unbindDrawables on", e);
        }
    	if (rootView != null) {
    		unbindDrawables(rootView);
    	}
    }

	/**
	 * Walks depth first: each child is unbound before its parent's children are removed. Clearing
	 * the background callback drops the drawable's reference to the view.
	 */
	public static void unbindDrawables(View view) {
    	if (view.getBackground() != null) {
    		view.getBackground().setCallback(null);
    	}
    	if (view instanceof ViewGroup) {
    		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
    			unbindDrawables(((ViewGroup) view).getChildAt(i));
    		}
    		try {
    			// Exceptions from removeAllViews are logged and ignored so the rest of the
    			// teardown continues.
    			if (!(view instanceof AdapterView)) { // AdapterView does not support removeAllViews
    				((ViewGroup) view).removeAllViews();
    			}
    		} catch (Exception e) {
    			Log.w("Ignore Exception in unbindDrawables", e);
    		}
    	}
    }
}
