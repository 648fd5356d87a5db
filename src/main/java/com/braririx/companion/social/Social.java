/*
 * Lets the user pick a ready-made pregnancy status from a scrolling wheel, edit it in a text box,
 * and share it by email, Facebook or Twitter. onCreate fills the wheel from the STATUSES string
 * table through StatusAdapter, and copies the centred entry into editText whenever scrolling
 * stops. The share button opens a context menu whose item ids 0, 1 and 2 call email(), facebook()
 * or twitter(). Facebook posting is two-step: facebook() only starts authorization, and
 * LoginDialogListener.onComplete then calls postFacebookStatusNoDialog, which reports the result
 * in one of two alert dialogs. All three share paths read editText, so they rely on onCreate
 * having set it.
 */
package com.braririx.companion.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.FBHelper;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class Social extends AbstractPregComp {
    /**
     * Ordered string resources for the wheel. The wheel position is used directly as an index
     * here, so reordering changes which text a position inserts, and index 0 is the text shown
     * when the screen opens.
     */
    static final int[] STATUSES = new int[] {
        R.string.TodayIFeel,
        R.string.FoundOutPregnant,
        R.string.FirstPrenatalAppt,
        R.string.HavingTwins,
        R.string.DueDateIs,
        R.string.BabysZodiacSign,
        R.string.OnMyWayToAppt,
        R.string.JustToldFamilies,
        R.string.JustHadBloodDrawnOBPanel,
        R.string.JustSawUltrasound,
        R.string.JustHeardHeartBeat,
        R.string.Im_really_craving,
        R.string.JustDidNTTest,
        R.string.JustHadBloodDrawnQuadScreen,
        R.string.Finished1stTrimester,
        R.string.MorningSicknessOver,
        R.string.FinishedBellyBar,
        R.string.BoughtFirstOutfit,
        R.string.BoughtMaternityClothes,
        R.string.FirstKick,
        R.string.PartnersFirstKick,
        R.string.BabyMovedLikeWave,
        R.string.SawAnatomicalUltrasound,
        R.string.FoundOutSex,
        R.string.NeedHelpWithBabyName,
        R.string.DecidedOnName,
        R.string.JustWentToFirstPrenatalClass,
        R.string.JustHadGlucoseTest,
        R.string.BuyingMoreClothes,
        R.string.BabyHasHiccups,
        R.string.JustDidHospitalTour,
        R.string.DecidedToBankCordBlood,
        R.string.UsingViaCord,
        R.string.CantWaitForBabyShower,
        R.string.JustHadBabyShower,
        R.string.JustBuiltCrib,
        R.string.JustBoughtCarSeat,
        R.string.JustBoughtBabyStroller,
        R.string.MorningSicknessBack,
        R.string.FirstBraxtonHicks,
        R.string.LastPrenatalClass,
        R.string.Finished2ndTrimester,
        R.string.BabyDropped,
        R.string.ImNesting,
        R.string.FinishedBirthPlan,
        R.string.FinishedSettingUpNursery,
        R.string.BabyIsFullTermToday,
        R.string.MyWaterJustBroke,
        R.string.ImInLabor,
        R.string.OnOurWayToHospital,
        R.string.JustHadBaby,
        R.string.DischargedFromHospital,
        R.string.LoveMyOBGYN,
        R.string.ILoveBrariRix,
    };
    
    /**
     * Set in onCreate and read by every share path, so it holds whatever the user typed after the
     * wheel last stopped.
     */
    EditText editText;

	/**
	 * Hands the current text to any app that accepts ACTION_SEND for this MIME type. If no app
	 * answers, the toast is shown instead of the exception ending the activity.
	 */
	public void email() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		/* Fill it with Data */
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.EMAIL_SUBJECT));
		intent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
		/* Send it off to the Activity-Chooser */
		try {
			startActivity(Intent.createChooser(intent, getString(R.string.SendEmail)));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(this, getString(R.string.NoEmailClients), 
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each call replaces the shared FBHelper Facebook and runner objects and restores any saved
	 * session into the new object. It then requests publish_stream permission, with
	 * FORCE_DIALOG_AUTH choosing the in-app dialog. Nothing is posted here; posting happens only
	 * once the listener reports success.
	 */
	public void facebook() {
	    // Create the Facebook Object using the app id.
	    FBHelper.mFacebook = new Facebook(APP_ID);
	    // Instantiate the asynrunner object for asynchronous api calls.
	    FBHelper.mAsyncRunner = new AsyncFacebookRunner(FBHelper.mFacebook);
		// restore session if one exists
		SessionStore.restore(FBHelper.mFacebook, this);
		
		// Initiate a Facebook instance and authorization to post a wall posting
        FBHelper.mFacebook.authorize(this, 
                new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}

    /**
     * Wheel adapter that inflates social_status_layout for each row and puts the shortened status
     * text in its status_name TextView.
     */
    private class StatusAdapter extends AbstractWheelTextAdapter {
    	protected StatusAdapter(Context context) {
    		super(context, R.layout.social_status_layout, NO_RESOURCE);
    		setItemTextResource(R.id.status_name);
    	}

    	@Override
    	public View getItem(int index, View cachedView, ViewGroup parent) {
    		View view = super.getItem(index, cachedView, parent);
    		return view;
    	}

    	@Override
    	public int getItemsCount() {
    		// Matches STATUSES, so wheel indexes stay in 0..length-1 both for getItemText and for
    		// the scroll listener in onCreate.
    		return STATUSES.length;
    	}

    	@Override
    	protected CharSequence getItemText(int index) {
    		String status = getString(STATUSES[index]);
    		// Rows are cut to 27 characters so long statuses fit the wheel. The scroll listener
    		// copies the full, unshortened string into editText.
    		String statusEllip = PregnancyHelper.ellipsis(status, 27);
    		return statusEllip;
    	}
    }

    /**
     * The superclass handles the click first. For the share button, registering and then opening
     * the context menu at once shows the share choices on a single tap instead of a long press.
     */
    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch(v.getId()) {
            case R.id.button_share : {
            	registerForContextMenu(v);
            	openContextMenu(v);
            	break;
            }
        }
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// Ids match those added in onCreateContextMenu: 0 email, 1 Facebook, 2 Twitter. Id 3
    	// (Cancel) and any other id go to the superclass with no share action.
    	switch(item.getItemId()) {
    	case 0:
    		email();
    		break;
    	case 1:
    		facebook();
    		break;
    	case 2:
    		twitter();
    		break;
        default:
            return super.onContextItemSelected(item);
    	}
    	// Marks the selection as handled, but only for ids 0 to 2.
    	return true; 
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    		ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
    	// The second argument is the item id that onContextItemSelected switches on. All items
    	// share group 0 and order 0, so they appear in the order they are added.
    	menu.add(0, 0, 0,getString(R.string.Email));
    	menu.add(0, 1, 0, getString(R.string.Facebook));
    	menu.add(0, 2, 0, getString(R.string.Twitter));
    	menu.add(0, 3, 0, getString(R.string.Cancel));
    }
    
	/*
	 * Post Facebook status with no Facebook Dialog
	 */
	public void postFacebookStatusNoDialog() {

		// A request that throws shows the error dialog and returns, so the check below sees only
		// the feed post's response.
		String response = "";
		// Both requests run synchronously and block until Facebook replies. The "me" lookup comes
		// first, then the edited text is posted to the user's feed as the message.
		try {  
			response = FBHelper.mFacebook.request("me");
			Bundle params = new Bundle();
			params.putString("message", editText.getText().toString());
			params.putString("description", "test test test");
			// This overwrites the "me" reply, so only the feed post's reply is judged below.
			response = FBHelper.mFacebook.request("me/feed", params, "POST");
			
		} // try 
		  catch (FileNotFoundException e1) {
			statusPostedErrorDialog();
			return;
		} catch (MalformedURLException e1) {
			statusPostedErrorDialog();
			return;
		} catch (IOException e1) {
			statusPostedErrorDialog();
			return;
		}

		// A null, empty or literal "false" reply counts as failure, and any other reply text
		// counts as success.
		if (response == null || response.equals("") || 
				response.equals("false")) {
		  Log.v("Error", "Blank response");
		  statusPostedErrorDialog();
		}
		else {
			statusPostedDialog();
		}
	}
	
	/**
	 * Shows a title-only alert. Its OK listener does nothing, so tapping OK only dismisses the
	 * dialog.
	 */
	public void statusPostedDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.FacebookPostSucceded);

		alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		}
		});
		alert.show();
	}	
	
	/**
	 * Same form as statusPostedDialog but with the failure title. It is reached both from request
	 * exceptions and from blank replies.
	 */
	public void statusPostedErrorDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.FacebookPostFailed);

		alert.setPositiveButton(R.string.OK, 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}
		);
		alert.show();
	}
	
	public void twitter() {
	    // "%23" is the URL-encoded "#", so the text ends with the hashtag. The status text is
	    // encoded, so "&", "#" or "?" in it stay part of the tweet.
	    String tweet_content = Uri.encode(editText.getText().toString()) + 
	                    " %23pregnancycompanion";
	    String tweetUrl = "https://twitter.com/intent/tweet?text="+ 
	                        tweet_content;
	    Uri uri = Uri.parse(tweetUrl);
	    startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean themed = false;
    	
        // The custom title must be requested before setContentView, and it is filled in only if
        // the request succeeded, because the title views exist only then.
        themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The theme is applied before the layout is inflated, so the inflated views pick it up.
        setTheme(sMommy.getTheme());
        setContentView(R.layout.social);
        
        if (themed) {
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
        			R.layout.custom_title_bar);
        	TextView titlebarLabel = 
                    (TextView) findViewById(R.id.titlebar_text);
        	titlebarLabel.setText(getString(R.string.MENU_SOCIAL_TITLE));
        	ImageView titlebarIcon = 
                    (ImageView) findViewById(R.id.titlebar_icon);
        	titlebarIcon.setImageResource(R.drawable.social_topbar_icon);
        }
        
        setGradientBackground();
        
        // set up the wheel        
        final WheelView status = (WheelView) findViewById(R.id.wheelview);
        // Five rows of the wheel are visible at once.
        status.setVisibleItems(5);
        status.setViewAdapter(new StatusAdapter(this));
        
        editText = (EditText) findViewById(R.id.status_text);
        
        status.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) { }
            // When scrolling stops, the full text of the centred entry replaces editText,
            // discarding any edits the user made.
            public void onScrollingFinished(WheelView wheel) {
            	editText.setText(getString(STATUSES[status.getCurrentItem()]));
            }
        });
        
        // Starts with the first status, so the text matches the wheel's starting item until the
        // user scrolls.
        editText.setText(getString(STATUSES[0]));
        

        final Button share = (Button) findViewById(R.id.button_share);
        // The activity itself is the listener, and onClick routes this button by its id.
        share.setOnClickListener(this);
    }
    

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        // The true flag makes this a timed event, which onStop closes with endTimedEvent.
        FlurryAgent.logEvent("Social", true);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // The name must match the one passed to logEvent for the timed event to close.
        FlurryAgent.endTimedEvent("Social");
        FlurryAgent.onEndSession(this);
    }
    
    /*
     * The Callback for notifying the application when authorization succeeds or
     * fails.
     */
 
    final class LoginDialogListener implements Facebook.DialogListener {
        /**
         * Reports success to SessionEvents and then posts the current text right away.
         */
        public void onComplete(Bundle values) {
            SessionEvents.onLoginSuccess();
            postFacebookStatusNoDialog();
        }
 
        /**
         * This and the next two failure paths report to SessionEvents and post nothing. A cancel
         * is reported as a login error with a fixed message.
         */
        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
        
        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
        }
 
        public void onCancel() {
            SessionEvents.onLoginError("Action Canceled");
        }
    }    
    
    /**
     * The application id passed to the Facebook constructor in facebook().
     */
    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
}
