package com.braririx.companion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.billing.util.IabHelper;
import com.braririx.companion.billing.util.IabResult;
import com.braririx.companion.billing.util.Inventory;
import com.braririx.companion.billing.util.PregnancyCompanionBillingUtils;
import com.braririx.companion.main.GetFullVersion;
import com.braririx.companion.main.MainGrid16;
import com.braririx.companion.main.MainGrid9;

import java.util.Locale;

/**
 * 
 * Parent Abstract class that contains the Mommy static member, the Mommy object with values of the user's input information
 */
public abstract class AbstractPregComp extends FragmentActivity implements View.OnClickListener
{
    /**
     * One instance is shared by every activity. It is reloaded in each onCreate and written back
     * in each onPause, so unsaved changes in it are replaced by the stored copy on the next
     * create.
     */
    public static Mommy sMommy;
    public static String sLanguage;
    
    // in app billing
	/* Base64-encoded public key */
	private static final String paymasterKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	
	// Shared across all activities, so declared as static
	private static final Object cachedIsCompleteApplicationLock = new Object();
	/**
	 * Stays false until a billing query succeeds, so redirects treat the user as not having the
	 * full version until then. The lock keeps reads and writes from billing callbacks and the UI
	 * consistent.
	 */
	private static boolean cachedIsCompleteApplication = false;
	
	protected IabHelper billingHelper = null;
	
	public static boolean getCachedIsCompleteApplication()
	{
		synchronized (cachedIsCompleteApplicationLock) { return cachedIsCompleteApplication; }
	}
	
	protected void setCachedIsCompleteApplication(boolean value)
	{
		synchronized (cachedIsCompleteApplicationLock) { cachedIsCompleteApplication = value; }
	}
	
	protected boolean isActivityCompleteContent()
	{
		return PregnancyCompanionBillingUtils.isCompleteActivity(this);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        sMommy = (Mommy) Utils.loadObject(getApplicationContext(), "mommy");
		if (sMommy == null) {
			sMommy = new Mommy();
		}
		
		// Only English and Spanish are kept; any other device language falls back to English.
		sLanguage = Locale.getDefault().getLanguage();

		if (!sLanguage.equals("en") && !sLanguage.equals("es")) {
			sLanguage = "en";
		}

        // Google Play is not available on all devices
        if (isGooglePlaySupported())
		{
			initializeBillingHelper();
		}
		
    }
	
	@Override
	protected void onPause()
	{
		// Saved before super.onPause so the shared object is persisted whenever any activity
		// leaves the foreground.
		Utils.saveObject(getApplicationContext(), sMommy, "mommy");
		super.onPause();
	}
		
	@Override
	protected void onResume()
	{
		super.onResume();
		
	    SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.preferences_name), Activity.MODE_PRIVATE);
	    boolean playSfx = sharedPreferences.getBoolean("sound_effects", true);

		// Check in-app billing status and redirect if necessary
		// If redirection is attempted, Activity.finish() will be called
		// The return value of "redirect" indicates if redirection was requested
		// In the event that redirection took place, Activity.onResume() will eventually be called again
		// (at least one additional time), so we should not do additional lifecycle work
		redirect(getCachedIsCompleteApplication());
	}
	
	@Override
	protected void onDestroy()
	{
		destroyBillingHelper();
		super.onDestroy();
	}
	
	// Plays the click sound
	@Override
	public void onClick(View v) {
		// Subclasses call super.onClick first, so every handled click plays the sound.
		Utils.clickSound(this);
	}
	
	// Changes the background of the main pregnancy companion background layouts 
	public void setGradientBackground() {
		
		int currentTheme = AbstractPregComp.sMommy.getTheme();
		ViewGroup background = (ViewGroup)findViewById(R.id.container);
		ViewGroup navbarContainer = (ViewGroup)findViewById(R.id.navbar_container);
		ViewGroup bottom = (ViewGroup)findViewById(R.id.layout_bottom);
		
	
		// The navbar and bottom views are styled only when the container exists, because their
		// checks sit inside this block. Unknown themes fall back to purple.
		if(background != null) {
		switch (currentTheme) {
			case R.style.theme_blue:
				background.setBackgroundResource(R.drawable.shape_background_blue);
				break;
			case R.style.theme_green:
				background.setBackgroundResource(R.drawable.shape_background_green);
				break;
			case R.style.theme_orange:
				background.setBackgroundResource(R.drawable.shape_background_orange);
				break;
			case R.style.theme_pink:
				background.setBackgroundResource(R.drawable.shape_background_pink);
				break;
			case R.style.theme_purple:
				background.setBackgroundResource(R.drawable.shape_background_purple);
				break;
			case R.style.theme_teal:
				background.setBackgroundResource(R.drawable.shape_background_teal);
				break;	
			default:
				background.setBackgroundResource(R.drawable.shape_background_purple);
			
		
			}
		
		if(bottom != null) 
		{
		switch (currentTheme) {
		case R.style.theme_blue:
			bottom.setBackgroundResource(R.drawable.shape_navbar_blue);
			break;
		case R.style.theme_green:
			bottom.setBackgroundResource(R.drawable.shape_navbar_green);
			break;
		case R.style.theme_orange:
			bottom.setBackgroundResource(R.drawable.shape_navbar_orange);
			break;
		case R.style.theme_pink:
			bottom.setBackgroundResource(R.drawable.shape_navbar_pink);
			break;
		case R.style.theme_purple:
			bottom.setBackgroundResource(R.drawable.shape_navbar_purple);
			break;
		case R.style.theme_teal:
			bottom.setBackgroundResource(R.drawable.shape_navbar_teal);
			break;	
		default:
			bottom.setBackgroundResource(R.drawable.shape_navbar_purple);
		
	
		}
		}
		if(navbarContainer != null) 
		{
		switch (currentTheme) {
		case R.style.theme_blue:
			navbarContainer.setBackgroundResource(R.drawable.shape_navbar_blue);
			break;
		case R.style.theme_green:
			navbarContainer.setBackgroundResource(R.drawable.shape_navbar_green);
			break;
		case R.style.theme_orange:
			navbarContainer.setBackgroundResource(R.drawable.shape_navbar_orange);
			break;
		case R.style.theme_pink:
			navbarContainer.setBackgroundResource(R.drawable.shape_navbar_pink);
			break;
		case R.style.theme_purple:
			navbarContainer.setBackgroundResource(R.drawable.shape_navbar_purple);
			break;
		case R.style.theme_teal:
			navbarContainer.setBackgroundResource(R.drawable.shape_navbar_teal);
			break;	
		default:
			navbarContainer.setBackgroundResource(R.drawable.shape_navbar_purple);
		
	
		}
		}
		}
	}
	
	public void callDoctor(String doctorsNumber) {
	    // ACTION_CALL places the call directly rather than opening the dialer and requires the
	    // CALL_PHONE permission.
	    Intent callIntent = new Intent(Intent.ACTION_CALL);
	    callIntent.setData(Uri.parse("tel:" + doctorsNumber)); // data for the phone call
	    startActivity(callIntent);		
	}

    // In app billing functionality

    /**
	 * Updates the UI that reflects the state of the application (i.e. complete version or not)
	 * after a Google Play in-app billing query.
	 */
	public void updateUiAfterBillingQuery()
	{
		// do nothing unless overridden
	}
	
	private void initializeBillingHelper()
	{
		billingHelper =  new IabHelper(this, paymasterKey);
		
		// start setup in the background
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				// A failed setup leaves the cached flag false and never runs the inventory query.
				if (!result.isSuccess())
				{
					// if setup fails, treat the user as not having the full version
					if (BuildConfig.DEBUG) Log.w("billing", "initializeBillingHelper result : " +
                            result.getResponse() + " " + result.getMessage());
					if (BuildConfig.DEBUG) Log.w("billing", "IabHelper setup failed....bailing");
					setCachedIsCompleteApplication(false);
				}
				else
				{
					queryIsCompleteApplication();
				}
			}
		});
	}
	
	protected void queryIsCompleteApplication()
	{
		if (billingHelper != null)
		{
			billingHelper.queryInventoryAsync(checkIsCompleteApplicationListener);
		}
	}
	
	private IabHelper.QueryInventoryFinishedListener checkIsCompleteApplicationListener =
		new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inv)
		{
			boolean isCompleteApplication = false;
			
			// A null inventory or a failed query both count as not having the full version.
			if (inv != null && inv.hasPurchase("full_version"))
			{
				/* Full Version is enabled in the Google Play Store */
				isCompleteApplication = true;
				setCachedIsCompleteApplication(true);
			}
			else
			{
				setCachedIsCompleteApplication(false);
			}
			
			// perform redirects (if applicable), otherwise update the UI to reflect complete
			// application status (if applicable)
			if (!redirect(isCompleteApplication)) updateUiAfterBillingQuery();
		}
	};
	
	/**
	 * Redirects the user to the GetFullVersion activity if:
	 *  - the current activity contents should be available only to Complete users
	 *  - the current user is *not* a Complete user
	 *  - the current activity is not currently the GetFullVersion activity
	 * Redirects the user to MainGrid16 if:
	 *  - the current activity is MainGrid9
	 *  - the current user *is* a Complete user
	 * Redirects the User to MainGrid9 if:
	 *  - the current activity is MainGrid16
	 *  - the current user is *not* a Complete user
	 * @param isCompleteVersion whether or not the current user is a Complete user
	 * @return whether or not a redirect was initiated
	 */
	private boolean redirect(boolean isCompleteVersion)
	{
		// do not attempt to redirect if the Activity is already GetFullVersion
		if (this instanceof GetFullVersion) return false;
		
		// The checks are tried in order, so the main grid swap wins over the GetFullVersion
		// redirect.
		boolean retval = false;
		Intent callingIntent = null;
		if (this instanceof MainGrid9 && isCompleteVersion)
		{
			callingIntent = new Intent(this, MainGrid16.class);
			retval = true;
		}
		else if (this instanceof MainGrid16 && !isCompleteVersion)
		{
			callingIntent = new Intent(this, MainGrid9.class);
			retval = true;
		}
		else if (!isCompleteVersion && isActivityCompleteContent())
		{
			callingIntent = new Intent(this, GetFullVersion.class);
			retval = true;
		}
		if (callingIntent != null)
		{
			// clear all previous activities before starting
			// (this prevents a user from pushing "Back" and returning to the redirecting activity)
			callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(callingIntent);
			// Finishing here ends this activity, so callers must not rely on it staying alive
			// after a true result.
			finish();
		}
		return retval;
	}
	
	private void destroyBillingHelper()
	{
		if (billingHelper != null) billingHelper.dispose();
		// Nulled after disposal so a later queryIsCompleteApplication call does nothing.
		billingHelper = null;
	}

    /**
     * Whether Google Play in-app billing is available on this device
     */
    public boolean isGooglePlaySupported()
    {
        return PregnancyCompanionBillingUtils.isGooglePlaySupported(this);
    }

    public class PregCompWebViewClient extends WebViewClient
    {
    	private final static String URL_CORDBLOOD = "cordblood.com";
    	private final static String URL_NATERA = "natera.com";
    	private final static String URL_BELLY_BAR = "bellybarproducts.com";
        private final static String URL_ESSURE = "essure.com";
    	private final static String URL_BELLYBANDIT = "bellybandit.com";
    	
    	@Override
    	public boolean shouldOverrideUrlLoading (WebView view, String urlNewString) {  

    		// There are still times where a link can have a string but 
    		//then still have a null or empty link. An example is html 
    		//img tags which don't typically have any URL attached to them
    		if(urlNewString == null || urlNewString.trim().length() == 0) 
    			return true;

    		Intent launchIntent = new Intent(Intent.ACTION_VIEW);
    		launchIntent.setData(Uri.parse(urlNewString));
    		if(BuildConfig.DEBUG) Log.d("link", "gotta link [" + urlNewString + "]");
    		
    		// Internal "myapp" links that are not blocked fall through and are launched like any
    		// other link.
    		if (isInternalLink(urlNewString))
    		{
    			// if the requested link is only available to Complete users (and the current user
    			// is *not* a complete user), warn the user and redirect to the Get Full Version
    			// activity (if the user is a complete user, do nothing and start the activity normally)
    			if (Utils.isCompleteLink(urlNewString) && !getCachedIsCompleteApplication())
    			{
    				AlertDialog completeVersionAlert =
    					new AlertDialog.Builder(AbstractPregComp.this)
    						.setMessage(R.string.dialog_alertCompleteLink_message)
    						.setPositiveButton(R.string.dialog_alertCompleteLink_positiveButtonText,
    								new DialogInterface.OnClickListener()
    							{
    								@Override
    								public void onClick(DialogInterface dialog, int which)
    								{
    									Intent getFullVersionIntent =
    										new Intent(AbstractPregComp.this, GetFullVersion.class);
    									startActivity(getFullVersionIntent);
    								}
    							})
    						.setNegativeButton(R.string.dialog_alertCompleteLink_negativeButtonText, null)
    						.create();
    				completeVersionAlert.show();
    				// Returning here skips the launch; the user reaches the full version only
    				// through the dialog's positive button.
    				return true;
    			}
    		}
    		else if (isExternalLink(urlNewString))
    		{
					
    			// Only http and https links are logged, and the scheme must match in lowercase.
    			// All other schemes are still launched.
    			FlurryAgent.logEvent(urlNewString);
    			Log.v("pc",urlNewString);
    		}
    		
    		startActivity(launchIntent);
    		return true;
    	}
    	
        private boolean isExternalLink(String url)
        {
        	Uri data = Uri.parse(url);
        	String scheme = data.getScheme();
        	return (scheme != null && (scheme.equals("http") || scheme.equals("https")));
        }

        private boolean isInternalLink(String url)
        {
        	Uri data = Uri.parse(url);
        	String scheme = data.getScheme();
        	return (scheme != null && "myapp".equals(scheme));
        }
    }
    
}
