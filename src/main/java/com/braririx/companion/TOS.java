/*
 * Shows the terms text in a scroll view with top and bottom shade images that the touch and scroll
 * callbacks show and hide. Every pause saves the "don't show" checkbox into do_not_show_tos, which
 * the launch screen reads later. Agree opens Welcome if setup is not complete, and otherwise goes
 * to routeToMainPage. There a billing inventory check races a five-second timer, and hasBeenRouted
 * lets the first result pick MainGrid16 or MainGrid9.
 */
package com.braririx.companion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.billing.util.IabHelper;
import com.braririx.companion.billing.util.IabResult;
import com.braririx.companion.billing.util.Inventory;
import com.braririx.companion.billing.util.PregnancyCompanionBillingUtils;
import com.braririx.companion.main.MainGrid16;
import com.braririx.companion.main.MainGrid9;

public class TOS extends AbstractPregComp implements View.OnTouchListener, MyScrollView.OnScrollStoppedListener, MyScrollView.OnScrollStoppedUpListener, MyScrollView.OnScrollStartedListener {
	
	private MyScrollView mScrollView;
	private ImageView mFadeUp;
	private ImageView mFadeDown;
	/**
	 * Paired with hasBeenRouted so that the billing callback and the timeout start at most one
	 * main grid.
	 */
	private static final Object routingLock = new Object();
	/**
	 * Created only on the Google Play path of routeToMainPage and disposed in onDestroy.
	 */
	private IabHelper billingHelper = null;
	private boolean hasBeenRouted = false;
	
	
	@Override
	public void onClick(View view) {
		// The superclass handles its own views first; this only adds the Agree button.
		super.onClick(view);

		switch (view.getId()) {

			case R.id.button_agree:
				agree();
				break;
		}
	}
	
	/**
	 * Setup state decides the target: not complete opens Welcome, complete goes through the
	 * billing check.
	 */
	public void agree() {
    	boolean setupComplete = getSharedPreferences(
    			getString(R.string.preferences_name), MODE_PRIVATE).getBoolean(
    					"completed_setup", false);

    	if (!setupComplete) {
    		Intent intent = new Intent(TOS.this, Welcome.class);
    		// TOS is not finished here, so Back from Welcome returns to it; onPause still saves
    		// the checkbox as Welcome covers this screen.
    		startActivity(intent);
    	} else {
    		routeToMainPage();
    	}
	}
	
	private void routeToMainPage() {
		// Without Google Play support there is nothing to check, so the basic grid opens directly.
		if (!PregnancyCompanionBillingUtils.isGooglePlaySupported(this)) {
			routeToMainGrid9();
		} else {
			//Check if the user has bought the full version of the app
            billingHelper = new IabHelper(this, "YOUR_BASE64_PUBLIC_KEY");
            billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                    	routeToMainGrid9();
                    } else {
                        billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            	// A null inventory, as from a failed query, counts as not bought.
                            	if (inventory != null && inventory.hasPurchase("full_version")) {
                            		//This user has already bought the app, taaaa daaa!
                                    routeToMainGrid16();
                            	} else {
                            		//This guy hasn't bought the app yet
                            		routeToMainGrid9();
                            	}
                            }
                        });
                    }
                }
            });
            
            //Sometimes Google Play can hang up on us, let's timeout
            (new AsyncTask<Void, Void, Void>() {
                // Started right after billing setup; after 5000 ms it routes to MainGrid9, which
                // does nothing if the inventory result already routed.
                private final long timeout = 5000; //5 seconds
                @Override
                public Void doInBackground(Void... arg0) {
                    try {
                        Thread.sleep(timeout);
                    } catch (Exception ex) {}

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                	routeToMainGrid9();
                }
            }).execute();
		}
	}
	
	private void routeToMainGrid9() {
		// The first routing call sets hasBeenRouted, so later calls from either path are ignored.
		synchronized (routingLock) {
			if (!hasBeenRouted) {
				hasBeenRouted = true;
				Intent intent = new Intent(TOS.this, MainGrid9.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				checkExtras(intent);
				startActivity(intent);
				finish();
			}
		}
    }
	
	private void routeToMainGrid16() {
		synchronized (routingLock) {
			if (!hasBeenRouted) {
				hasBeenRouted = true;
				Intent intent = new Intent(TOS.this, MainGrid16.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				checkExtras(intent);
				startActivity(intent);
				finish();
			}
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and theme must be set before setContentView so that the inflated
		// layout has no title and uses theme_purple.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setTheme(R.style.theme_purple);
		setContentView(R.layout.tos);
		
		((Button)this.findViewById(R.id.button_agree)).setOnClickListener(this);
		
		TextView textView = (TextView)this.findViewById(R.id.tos_text_view);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The text comes from the raw disclaimer resource and scrolls inside the TextView.
		textView.setText(Utils.loadRawResource(getApplicationContext(), R.raw.disclaimer));

		//Set up the scrolling blur
		mFadeUp = (ImageView) findViewById(R.id.scroll_top_shadow);
		mFadeDown = (ImageView) findViewById(R.id.scroll_bottom_shadow);
		mScrollView = (MyScrollView) findViewById(R.id.scroll_view);
		// Touch and all three scroll callbacks drive the visibility of the two shade images.
		mScrollView.setOnTouchListener(this);
		mScrollView.setOnScrollStoppedListener(this);
		mScrollView.setOnScrollStoppedUpListener(this);
		mScrollView.setOnScrollStartedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Example: a finger lift at scrollY 0 or at the bottom changes nothing; a lift midway
		// shows both shades and asks the scroll view to start its scroller task.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP
                && mScrollView.getScrollY() != 0 && !mScrollView.isAtBottom()) {
            mFadeUp.setVisibility(View.VISIBLE);
            mFadeDown.setVisibility(View.VISIBLE);
            mScrollView.startScrollerTask();
        }
        // Returning false leaves the touch to the scroll view, so scrolling still works.
        return false;
	}
	
	@Override
	public void onScrollStopped() {
		// When the scroll view reports a stop, only the top shade stays visible.
		mFadeDown.setVisibility(View.INVISIBLE);
        mFadeUp.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStoppedUp() {
		// When a stop is reported through the upward listener, only the bottom shade stays
		// visible.
		mFadeUp.setVisibility(View.INVISIBLE);
        mFadeDown.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStarted() {
		// Both shades are shown while scrolling is under way.
		mFadeUp.setVisibility(View.VISIBLE);
        mFadeDown.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);

		// The timed event started here is ended in onStop.
		FlurryAgent.logEvent("Terms of Service", true);
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.endTimedEvent("Terms of Service");
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		if (billingHelper != null) billingHelper.dispose();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Saved on every pause, whether or not Agree was tapped, so the checkbox state is stored
		// before any next screen appears.
		CheckBox doNotShowCheckBox = (CheckBox) this.findViewById(R.id.checkbox_dont_show);
		//Save the preference
		SharedPreferences.Editor editor = getSharedPreferences(
				getString(R.string.preferences_name), MODE_PRIVATE).edit();
		
		editor.putBoolean("do_not_show_tos", doNotShowCheckBox.isChecked());
		editor.commit();
	}
	
	/**
	 * Forwards the "message" extra only when the launching intent has extras and the message is
	 * non-empty.
	 */
	private void checkExtras(Intent intent) {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            String message = bundle.getString("message");
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra("message", message);
            }
        }
    }
}
