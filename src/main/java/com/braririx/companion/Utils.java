/*
 * Static helpers shared across the app. They compute body metrics (BMI, activity-scaled BMR,
 * weight and height conversions) from the shared profile, send JSON requests and turn the replies
 * into ResponseItem objects, and store or load serialized objects in app-private files. They also
 * turn the due date into elapsed-pregnancy text, rewrite and gate in-app links, and read and write
 * preference flags and credentials. calculateDateDifference and getHeightInInches read the static
 * AbstractPregComp.sMommy, so that profile must be loaded before either is called.
 * adjustHtmlTexViewLinks gives relative links LOCAL_APP_SCHEME and LOCAL_APP_AUTHORITY, and
 * isCompleteLink then tests that scheme when such a link is clicked. Every preference read or
 * write here uses the file named by R.string.preferences_name.
 */
package com.braririx.companion;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braririx.companion.ask_the_docs.AskAQuestion;
import com.braririx.companion.main.GetFullVersion;
import com.braririx.companion.network.HTTPHelper;
import com.braririx.companion.network.ResponseItem;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.register_login.Login;
import com.braririx.companion.register_login.Register;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; callers use it without creating an instance.
 */
public class Utils {

	private static final boolean DEBUG = false;
	
	// debug
    public static final String TAG = "PREG_COMP_DROID";
    
    // tilde string
    public static final String TILDES = "~~~~~~~~~~~~~~~~~~~~~";

    // --- BMI (Body Mass Index) ---- //
    public static float calculateBMI(Mommy mommy){
    	// If the measurement key matches neither case, 0 is returned unchanged, so callers can
    	// read 0 as "no usable unit setting".
    	float bmi = 0f;
    	switch(mommy.getMeasurement()){
    		case R.string.SET_METRIC_KEY:
		    	float weightKG = mommy.getWeightKG();
		    	float heightM = mommy.getHeightCM() / 100f;
		    	// Metric BMI is kg divided by metres squared: 70 kg at 170 cm gives 70 / 2.89 ≈
		    	// 24.2. A zero height gives Infinity (NaN if the weight is also zero), because
		    	// float division does not throw.
		    	bmi = weightKG / (float)Math.pow(heightM, 2);
		    	break;
    		case R.string.SET_U_S__KEY:
    			float weightLbs = mommy.getWeightPounds();
    			// Feet are folded into inches: 5 ft 6 in becomes 66 in.
    			float heightIn = mommy.getHeightFeet() * 12 + mommy.getHeightInches();
    			// Imperial BMI uses the 703 factor so it matches the metric value: 150 lb at 66 in
    			// gives 105450 / 4356 ≈ 24.2.
    			bmi = (703 * weightLbs) / (float)Math.pow(heightIn, 2);
				break;
    	}
    	return bmi;
    }
    
    /**
     * Returns a daily calorie estimate: a base rate from weight, height and age, scaled by
     * activityLevel (0, LIGHT, MEDIUM or HEAVY). It always reads the imperial getters, whatever
     * measurement setting the profile has.
     */
    public static float calculateBMR(Mommy momBean, int activityLevel){
    	//Uses Harris-Benedict Equation.
    	float bmr = 0.0f;
    	
    	float weightPounds = momBean.getWeightPounds();
    	float heightInches = (momBean.getHeightFeet() * 12) + momBean.getHeightInches();
    	
    	// Worked example: 150 lb, 66 in, age 30 gives 655 + 652.5 + 310.2 − 141 = 1476.7 before
    	// the activity factor.
    	bmr = 655f + (4.35f * weightPounds) + (4.7f * heightInches) 
    			- (momBean.getAge() * 4.7f);
    	
    	// With LIGHT the example becomes 1476.7 × 1.375 ≈ 2030.5. An activityLevel outside 0–3
    	// matches no case and returns the unscaled base rate.
    	switch(activityLevel){
	    	case HEAVY:
	    		//heavy	
	    		bmr *= 1.725f;
	    		break;
	    	case MEDIUM:
	    		//medium
	    		bmr *= 1.55f;
				break;
	    	case LIGHT:
	    		//light
				bmr *= 1.375f;
				break;
	    	case 0:
	    		//no exercise
	    		bmr *= 1.2f;
	    		break;
	    }
    	
    	return bmr;
    }
    	
    // --- HTTP --------------------------------------- //
    public static ResponseItem fetchData(String baseUrl, String params){
    	Header lang = new BasicHeader("Accept-Language", "en,es"); 
		Header contType = new BasicHeader("Content-Type", "application/json; charset=utf-8");
		Header accept = new BasicHeader("Accept", "application/json");
		Header[] hd = {lang, contType, accept};
		
    	ResponseItem resp = null;
    	// The whole response body comes back as a string; only an empty or null body skips
    	// parsing.
    	String responseString = HTTPHelper.doRequest(baseUrl, 1, null, hd, params);
    	
    	Log.d("baseUrl", baseUrl);
    	Log.d("responseString", String.valueOf(responseString));
    	
    	if (!HTTPHelper.isNullOrEmpty(responseString)){
    		// Instantiate response
	        resp = new ResponseItem();
	        
	        // Parse
	        try{
	        	JSONObject res = new JSONObject(responseString);
	        	if (res != null){
			        // A "user" object takes precedence; only its numeric "id" is stored as the
			        // success value.
			        if (res.has("user")){
			        	JSONObject content = res.getJSONObject("user");
		        		if (content.has("id")){
				        	resp.setSuccess(content.getInt("id"));
				        }
			        } else if (res.has("errors")){
			        	JSONObject content = res.getJSONObject("errors");
			        	ArrayList<String> msgs = new ArrayList<String>();
			        	
			        	if (content.has("email_address"))
			        		msgs.add(content.getString("email_address"));
			        	if (content.has("password"))
				        	msgs.add(content.getString("password"));
			        	if (content.has("base"))
				        	msgs.add(content.getString("base"));
			        	// setFailure receives an empty list when "errors" holds none of the three
			        	// known keys.
			        	resp.setFailure(msgs);
			        }
	        	}
	        } catch (JSONException je){ 
	        	Log.e(Utils.TAG, "fetchData(): " + je.getMessage());
	        }
    	}
    	
        return resp;
    }

    /**
     * Uses the HTTPHelper.doRequest overload that returns a status code instead of a body. The
     * reply content is never read: 200 becomes success with value 200, and any other code becomes
     * a failure with a null message list.
     */
    public static ResponseItem fetchData2(Context context, String baseUrl, String params){
    	Header lang = new BasicHeader("Accept-Language", "en,es"); 
		Header contType = new BasicHeader("Content-Type", "application/json; charset=utf-8");
		Header accept = new BasicHeader("Accept", "application/json");
		Header[] hd = {lang, contType, accept};
		
    	ResponseItem resp = new ResponseItem();
    	
    	// Server response
    	int code = HTTPHelper.doRequest(baseUrl, 1, hd, params);
        switch(code){
        case HttpURLConnection.HTTP_OK:
        	resp.setSuccess(HttpURLConnection.HTTP_OK);
        	break;
       default:
        	resp.setFailure(null);
        	break;
        }
        
        return resp;
    }

    /**
     * Same parsing as the two-argument fetchData, but the header set depends on token. With no
     * token, only language and content-type headers are sent. With a token, its value is sent
     * verbatim as the Authorization header. No Accept header is sent in either case, and nothing
     * is logged.
     */
    public static ResponseItem fetchData(String baseUrl, String token, String params){
    	Header[] hd;
    	if (token == null){
	    	Header lang = new BasicHeader("Accept-Language", "en,es"); 
			Header contType = new BasicHeader("Content-Type", "application/json; charset=utf-8");
			Header[] header = {lang, contType};
			hd = header;
    	} else {
	    	Header lang = new BasicHeader("Accept-Language", "en,es"); 
			Header contType = new BasicHeader("Content-Type", "application/json; charset=utf-8");
			Header auth = new BasicHeader("Authorization", token); 
			Header[] header = {lang, contType, auth};
			hd = header;
    	}
		
    	// Stays null when the body is empty, so callers must null-check the result before reading
    	// success or failure.
    	ResponseItem resp = null;
    	
    	String responseString = HTTPHelper.doRequest(baseUrl, 1, null, hd, params);
    	if (!HTTPHelper.isNullOrEmpty(responseString)){
	    	// Instantiate response
	        resp = new ResponseItem();
	        
	        // Parse
	        try{
	        	JSONObject res = new JSONObject(responseString);
		        if (res.has("user")){
		        	JSONObject content = res.getJSONObject("user");
	        		if (content.has("id")){
			        	resp.setSuccess(content.getInt("id"));
			        }
		        } else if (res.has("errors")){
		        	JSONObject content = res.getJSONObject("errors");
		        	ArrayList<String> msgs = new ArrayList<String>();
		        	
		        	if (content.has("email_address"))
		        		msgs.add(content.getString("email_address"));
		        	if (content.has("password"))
			        	msgs.add(content.getString("password"));
		        	if (content.has("base"))
			        	msgs.add(content.getString("base"));
		        	resp.setFailure(msgs);
		        }
	        } catch (JSONException je){ 
	        	Log.e(Utils.TAG, "fetchData(): " + je.getMessage());
	        }
    	}
    	
        return resp;
    }

    // --- OBJECT PERSISTENT HANDLING ----------------- //
    /**
     * Loads an object from an Android File
     * @param context
     * @param filename
     * 
     * @return object loaded from file
     */
    public static Object loadObject(Context context, String filename) {
        FileInputStream fis = null;
        ObjectInputStream ios = null;
        Object o = null;
        try {
            fis = context.openFileInput(filename);
            ios = new ObjectInputStream(fis);
            o = ios.readObject();
        } catch(FileNotFoundException e) {
        	Log.e(TAG, "loadObject() - FileNotFoundException: " + e.getMessage() );
        } catch(StreamCorruptedException e) {
        	Log.e(TAG, "loadObject() - StreamCorruptedException: " + e.getMessage() );
        } catch(OptionalDataException e) {
        	Log.e(TAG, "loadObject() - OptionalDataException: " + e.getMessage() );
        } catch (IOException e) {
        	Log.e(TAG, "loadObject(1) - IOException: " + e.getMessage() );
        } catch (ClassNotFoundException e) {
        	Log.e(TAG, "loadObject() - ClassNotFoundException: " + e.getMessage() );
        } catch(Exception e) {
        	Log.e(TAG, "loadObject(1) - Exception: " + e.getMessage() );
        } finally {
            // The object stream is closed before the file stream it wraps. A close failure is only
            // logged and does not change the returned object.
            try { 
            	if(ios != null) ios.close();
            	if(fis != null) fis.close();
            } catch (IOException e) {
            	Log.e(TAG, "loadObject(2) - IOException: " + e.getMessage() );
            } catch(Exception e) {
            	Log.e(TAG, "loadObject(2) - Exception: " + e.getMessage() );
            }
        }
        
        return o;
    }
    
    /**
     * Saves object to a file
     * @param context
     * @param o
     * @param filename
     */
    public static void saveObject(Context context, Object o, String filename) {
        FileOutputStream fis = null;
        ObjectOutputStream ios = null;
        try {
            // MODE_PRIVATE makes the file readable only by this app and truncates an existing
            // file.
            fis = context.openFileOutput(filename, Context.MODE_PRIVATE);
            ios = new ObjectOutputStream(fis);
            ios.writeObject(o);
        } catch(FileNotFoundException e) {
        	Log.e(TAG, "saveObject() - FileNotFoundException: " + e.getMessage() );
        } catch (IOException e) {
        	Log.e(TAG, "saveObject(1) - IOException: " + e.getMessage() );
        } catch(Exception e) {
        	Log.e(TAG, "saveObject(1) - Exception: " + e.getMessage() );
        } finally {
            try { 
            	if(ios != null) ios.close();
            	if(fis != null) fis.close();
            } catch (IOException e) {
            	Log.e(TAG, "saveObject(2) - IOException: " + e.getMessage() );
            } catch(Exception e) {
            	Log.e(TAG, "saveObject(2) - Exception: " + e.getMessage() );
            }
        }
    }
    
    // --- TEXT / DATES ------------------------------- //
    public static final int CONCEPTION_DAYS = 266;
 	/**
 	 * Used as the full pregnancy span, counted from the last period, in calculateDateDifference.
 	 */
 	public static final int LAST_PERIOD_DAYS = 280;
 	public static final int DUE_DATE_DAYS = 0; 
    /**
	 * Date format MM/dd/yyyy
	 */
	public final static String DATE_FORMAT = "MM/dd/yyyy";
	
	/**
	 * 
	 * @param c
	 * @return text message regarding how close the user is to the due date
	 */
    @SuppressLint("DefaultLocale")
	public static String calculateDateDifference(Context c){
 		// Setup the start version of the due date
 		DateTime dueDate = new DateTime(AbstractPregComp.sMommy.getDueDate().getTime());
 		
 		// Set up todays date and set it to the beginning of the day
 		DateTime today = DateTime.now();
 		// Counting from midnight keeps the day count the same at any hour today; daysBetween
 		// counts only whole days.
 		DateMidnight todayBeginningOfDay = today.toDateMidnight();
 	
 		// Grab the difference between the due date and today and normalize it
 		// between the 0 to 280 that we want 
 		Days daysFromDueDateToToday = Days.daysBetween(todayBeginningOfDay, dueDate);
 		// Days left until the due date: positive before it, negative after it.
 		int dueDateToToday = daysFromDueDateToToday.getDays();
 		// Elapsed days = 280 − days left. Due in 73 days gives 207 elapsed; 3 days past the due
 		// date gives 283.
 		int menstruationDate = (LAST_PERIOD_DAYS - dueDateToToday);
 		
 		// Calculate weeks and days
 		int weeks = menstruationDate / 7;
 		// 207 splits into 29 weeks and 4 days. If the due date is more than 280 days away, the
 		// value is negative and Java's truncating division gives negative parts, for example −10 →
 		// −1 weeks, −3 days.
 		int days = menstruationDate % 7;
 		
 		// Prepare resources and localize the text
 		Resources res = c.getResources();
 		// The unit words are lowercased with the default locale, which the DefaultLocale
 		// suppression on this method permits.
 		String localizedWeeks = res.getString(R.string.WEEKS).toLowerCase();
 		String localizedDays = res.getString(R.string.DAYS).toLowerCase();
	    
	    // String for results
	    if (weeks == 0){
	    	// Under a week, only the day count is shown, including "0 days" on the first day.
	    	return days + " " + localizedDays;
	    } else {
	    	if(days == 0){
	    		// The day part is left out on exact week boundaries: 210 elapsed days gives "30
	    		// weeks".
	    		return weeks + " " + localizedWeeks;
	    	} else {
	    		return weeks + " " + localizedWeeks + " " + days + " " + localizedDays;
	    	}
	    }
    }
  
    // --- MISC --------------------------------------- //
    /** 
     * @param url - incoming url
     * @return whether we want to do in app link handling or send to the internet
     */
    public static boolean isCompleteLink(String url){
    	// Delegates to the Uri overload after parsing the string.
    	return isCompleteLink(Uri.parse(url));
    }
    public static boolean isCompleteLink(Uri uri){
		boolean isCompleteLink = false;
    	if(uri != null){
    		// Make sure its for our app
    		String scheme = uri.getScheme();
    		if(LOCAL_APP_SCHEME.equals(scheme)){
    			// What type of link is it?
    			String path = uri.getPath();
    			if(path != null && !TextUtils.isEmpty(path)){
    				// Matching is by prefix, so any path that begins with a listed section, such
    				// as "/namesake", also counts.
    				path = path.toLowerCase();
    				if(path.startsWith("/acupressure")) isCompleteLink = true;
    				else if(path.startsWith("/weight")) isCompleteLink = true;
    				else if(path.startsWith("/calories")) isCompleteLink = true;
    				else if(path.startsWith("/nutrition")) isCompleteLink = true;
    				else if(path.startsWith("/contractions")) isCompleteLink = true;
    				else if(path.startsWith("/yoga")) isCompleteLink = true;
    				else if(path.startsWith("/names")) isCompleteLink = true;
    				else if(path.startsWith("/kicks")) isCompleteLink = true;
    			}
    		}
    	}
    	
    	return isCompleteLink;
    }
    
    /**
     * Rewrites every URL span in the TextView so relative links point into the app, and wraps each
     * in a click handler that gates links to the listed sections behind the full version. The
     * view's text must already be Spannable, or the cast fails with ClassCastException.
     */
    public static void adjustHtmlTexViewLinks(TextView textView) {
        //Strip the Untagged HTML Spanables
        Spannable s = (Spannable) textView.getText();
        // A snapshot array of spans is taken first, so removing and adding spans inside the loop
        // does not disturb the iteration.
        URLSpan[] spans = s.getSpans(0, s.length(),  URLSpan.class);
        
        for(URLSpan urlSpan : spans){
            String oldUrl = urlSpan.getURL();
            final Uri oldUri = Uri.parse(oldUrl);
            
            // Fill in the app's scheme and authority for relative links
            String newScheme = oldUri.getScheme();
            if(newScheme == null || newScheme.trim().length() == 0) newScheme = Utils.LOCAL_APP_SCHEME;
            String newAuthority = oldUri.getAuthority();
            if(newAuthority == null || newAuthority.trim().length() == 0) newAuthority = Utils.LOCAL_APP_AUTHORITY;
            // Only scheme, authority, path and query are copied into the new URI; a fragment is
            // not carried over.
            String newPath = oldUri.getPath();

            // Construct the new URI
    		Uri newUri = new Uri.Builder()
		    				.scheme(newScheme)
		    				.authority(newAuthority)
		    				.path(newPath)
		    				.encodedQuery((oldUri.getQuery() != null) ? oldUri.getQuery() : "")
		    				.build();
    		
    		// Essentially strip off the old span and replace it with the new one
    		int start = s.getSpanStart(urlSpan);
            // The span's range and flags are saved before removal so the replacement covers
            // exactly the same text.
            int end = s.getSpanEnd(urlSpan);
            int flags = s.getSpanFlags(urlSpan);
            s.removeSpan(urlSpan);
       
            // Make a new Uri with query, and insert
            final String newUrl = newUri.toString();
            URLSpan span = new URLSpan(newUrl){
            	public void onClick(View widget) {
            		// The full-version check is made on each click, not when the span is built, so
            		// it follows the current cached state.
            		if(isCompleteLink(newUrl) && !AbstractPregComp.getCachedIsCompleteApplication()){
            			// Instead of opening the link, an explanation dialog is shown whose
            			// positive button opens GetFullVersion; the negative button just
            			// dismisses.
            			new AlertDialog.Builder(widget.getContext())
        				.setMessage(R.string.dialog_alertCompleteLink_message)
        				.setPositiveButton(R.string.dialog_alertCompleteLink_positiveButtonText, new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        						// Launch the Get Full Version activity
        						Intent i = new Intent(widget.getContext(), GetFullVersion.class);
        						widget.getContext().startActivity(i);
        			    	}})
        			   .setNegativeButton(R.string.dialog_alertCompleteLink_negativeButtonText, null)
        			   .create()
        			   .show();
            		} else {
            			// Normal processing
            			super.onClick(widget);
            		}
            	}
            };
            
            // Insert the span
            s.setSpan(span, start, end, flags);
        }
    }
    
    /**
     * Prepares stored HTML for display: null or empty input yields "". Otherwise image sources are
     * pointed at the app's assets, three section links are renamed, and newlines become line
     * breaks.
     */
    public static String parseHTML(String html){
		String parsedHTML = html;
		if (TextUtils.isEmpty(html)){
			parsedHTML = "";
		} else {
			parsedHTML = parsedHTML.replaceAll("<\\s*img\\s*src\\s*=\\s*[']","<img src='file:///android_asset/");
			parsedHTML = parsedHTML.replaceAll("<\\s*img\\s*src\\s*=\\s*[\"]","<img src=\"file:///android_asset/");
			// Only these exact single-quoted anchor forms are rewritten; other quoting or extra
			// attributes leave the link as it is.
			if (parsedHTML.contains("<a href='/drugs'>")){
				parsedHTML = parsedHTML.replaceAll("<a href='/drugs'>", "<a href='/drugs_main'>");
			}
			if (parsedHTML.contains("<a href='/acupressure'>")){
				parsedHTML = parsedHTML.replaceAll("<a href='/acupressure'>", "<a href='/acupressure_main'>");
			}
			if (parsedHTML.contains("<a href='/yoga/'>")){
				parsedHTML = parsedHTML.replaceAll("<a href='/yoga/'>", "<a href='/yoga_main/'>");
			}
			// Runs last so that newlines inside the rewritten markup also become <br> tags for
			// HTML rendering.
			parsedHTML = parsedHTML.replaceAll("\n", "<br>");
		}
		return parsedHTML; 
	}
    
    /**
     * Shows a three-button prompt: Register and Login each start their activity, and Cancel only
     * closes the dialog. The Context must be able to host a dialog, such as an Activity.
     */
    public static void registerOrLogin(Context context){
		final Context cont = context;

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(R.string.AskTheDocsQuestionSubmissionLoggedOutMessage);
		alert.setPositiveButton(R.string.REGISTER_BTN, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent i = new Intent(cont, Register.class);
				cont.startActivity(i);
			}
		});
		alert.setNeutralButton(R.string.LOGIN_BTN, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent i = new Intent(cont, Login.class);
				cont.startActivity(i);
			}
		});
		alert.setNegativeButton(R.string.CANCEL_BUTTON, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
			}
		});
		alert.show();
	}
    
    /**
     * Opens AskAQuestion only when SyncHelper reports a logged-in session; otherwise it falls back
     * to the register/login prompt.
     */
    public static void askAQuestion(Context context){
		if (SyncHelper.getInstance(context).isLoggedIn()){
			context.startActivity(new Intent(context, AskAQuestion.class));
		} else {
			registerOrLogin(context);
		}
	}
    
    public static boolean isSoundEnabled(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
    	// Sound stays enabled until the user turns it off, because a missing key defaults to true.
    	return prefs.getBoolean(Utils.SOUND_EFFECTS, true);
    }
    
    public static boolean isCalendarSyncEnabled(Context context){
    	SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE);
    	// Also defaults to true when the preference has never been written.
    	return prefs.getBoolean(Utils.CALENDAR_SYNC, true);
    }
    
    /**
     * Walks the view tree depth-first, clearing each background's callback so the drawable no
     * longer refers back to its view. It then detaches the children of every group.
     */
    public static void unbindDrawables(View view) {
    	// Unbind drawables
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
		    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
		        // Children are visited before removeAllViews runs, because after removal the child
		        // count would be zero and the subtree would be skipped.
		        unbindDrawables(((ViewGroup) view).getChildAt(i));
		    }
		    ((ViewGroup) view).removeAllViews();
        }
    } 
    
    /**
     * Constants
     */
    public static final String LOCAL_APP_SCHEME = "myapp";
    /**
     * Host given to relative links in adjustHtmlTexViewLinks.
     */
    public static final String LOCAL_APP_AUTHORITY = "com.braririx.companion";
    
    public static final String INTENT_EXTRA_MESSAGE = "message";
    
    public static String HOCKEY_APP_ID = "YOUR_HOCKEY_APP_ID";
    public static String FLURRY_APP_ID = "YOUR_FLURRY_APP_ID";
    
    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    
    // Parameter keys
    public static final String HEIGHT_UPDATED_IN_PERIOD_KEY = "Height Updated In Period";
    public static final String WEIGHT_UPDATED_IN_PERIOD_KEY = "Weight Updated In Period";
    public static final String EXERCISE_LEVEL_UPDATED_IN_PERIOD_KEY= "Exercise Level Updated In Period";
    public static final String CALCULATED_DUE_DATE_UPDATED_IN_PERIOD_KEY = "Calculated Due Date Updated In Period";
    public static final String AGE_UPDATED_IN_PERIOD_KEY = "Age Updated In Period";
    public static final String WEEKLY_MESSAGES_UPDATED_IN_PERIOD_KEY = "Weekly Messages Updated In Period";
    
    // Pref keys
    public final static String CALENDAR_SYNC = "calendar_sync";
    public final static String WEEKLY_MESSAGES = "weekly_messages";
    public final static String DAILY_MESSAGES = "daily_messages";
    public final static String SOUND_EFFECTS = "sound_effects";
    /**
     * Matches the literal key read by loggedIn().
     */
    public final static String LOGGED_IN = "logged_in";
    public static final String DO_NOT_SHOW_TOS = "do_not_show_tos";
    public static final String COMPLETED_SETUP = "completed_setup";
    public static final String DUE_DATE_CHANGED = "due_date_changed";
    public static final String SCALE_UPDATED = "scaleUpdated";
    
    /**
     * RESULT Codes
     */
    public static final int NONE = 0;
    
    // Exercise frequencies
    public static final int LIGHT = 1;
    /**
     * LIGHT, MEDIUM and HEAVY select the activity multipliers in calculateBMR; 0 is handled there
     * as no exercise.
     */
    public static final int MEDIUM = 2;
    public static final int HEAVY = 3;
    
    // Sign in / Sign out
    public static final int REGISTER = 4;
    /**
     * The sign-in codes continue from 4, so they never collide with the exercise levels 0–3.
     */
    public static final int LOGIN = 5;
    public static final int LOGOUT = 6;
    public static final int LOGGED_OUT = 7;
    
    /**
     * Consumed calories
     */
    public static final String CONSUMED_CALORIES = "consumed_calories";
    /**
     * Reads a raw resource as HTML and returns it as plain text, since
     * Html.fromHtml(...).toString() drops the markup. On any failure it returns the fixed error
     * message instead.
     */
    public static String loadRawResource(Context c, int resource) {
        InputStream is = null;
        String ret = "Error: can't show terms.";
        try {
            is = c.getResources().openRawResource(resource);
            // The buffer is sized from available(), and a single read fills it.
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            ret = Html.fromHtml(new String(bytes)).toString();
        } catch (IOException e) {
        	Log.e(Utils.TAG, "loadRawResource() - IOException:" + e.getMessage());
        } catch(Exception e) {
        	Log.e(Utils.TAG, "loadRawResource() - Exception: " + e.getMessage() );
        } finally {
            try { 
            	if(is != null) is.close(); 
            } catch (Exception e) {
            	Log.e(Utils.TAG, "loadRawResource() - Exception: " + e.getMessage() );
            	// A failure while closing also replaces the result with the error text, even if
            	// the read succeeded.
            	ret = "Error: can't show terms.";
            }
        }
        return ret;
    }
    
	public static String getAuthentication(Context context){
		// Returns null until an "authentication" value has been stored.
		return context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE).getString("authentication", null);
	}
	
	public static void setScreenName(String screenName, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit();
		editor.putString("screenname", screenName); 
		// commit writes synchronously, so the value is on disk before this method returns.
		editor.commit();
	}
	
	public static void setEmailPassword(String email, String password, Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit();
		editor.putString("email", email);
		// The password is stored Base64-encoded; getPassword reverses this with the same flags.
		String ePassword = Base64.encodeToString(password.getBytes(),Base64.DEFAULT);
		editor.putString("password", ePassword);
		editor.commit();
	}
	
	public static String getEmail(Context context){
		return context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE).getString("email", null);
	}
	
	public static String getPassword(Context context){
		String aPassword = context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE).getString("password", null);
		// Decodes the stored text back into the original password string.
		String dPassword = new String(Base64.decode(aPassword,Base64.DEFAULT));
		return dPassword;
	}
	
	public static boolean loggedIn(Context context){
		// Reads the stored flag, which is separate from the SyncHelper session check used by
		// askAQuestion; it defaults to false.
		return context.getSharedPreferences(context.getString(R.string.preferences_name), Context.MODE_PRIVATE).getBoolean("logged_in", false);
	}
	
	public static String poundToKG(String weightInPounds){
		//Conversinon from lbs to kg.
		float pounds = Float.parseFloat(weightInPounds);
		
		float kg = (0.45359236f * pounds);
		
		// Locale.US forces a dot as the decimal separator: "150" gives 68.038… and is formatted as
		// "68.04". Non-numeric input throws NumberFormatException from parseFloat.
		return String.format(Locale.US, "%.2f", kg);
	}
	
	public static String poundToKGRounded(String weightInPounds){
		//Conversinon from lbs to kg rounded.
		float pounds = Float.parseFloat(weightInPounds);
		
		float kg = (0.45359236f * pounds);
		
		// Rounds to the nearest whole kilogram: "150" gives "68".
		return String.valueOf(Math.round(kg));
	}
	
	public static String kgToPound(String weightInKG){
		//Conversinon from kg to lbs.
		float kg = Float.parseFloat(weightInKG.replace(",", "."));
		
		float pounds = (2.2046225f * kg);
		
		return String.format("%.0f", pounds);
	}
	
	public static float kgToPound(float kg){
		return (2.2046225f * kg);
	}
	
	public static float poundToKG(float pounds){
		return (0.45359236f * pounds); 
	}
	
	public static float centimetersToInches(float centimeters){
		// 170 cm gives about 66.9 in.
		return centimeters / 2.54f;
	}
	
	public static float inchesToCentimeters(float inches){
		return (2.54f * inches);
	}
	
	public static Float getHeightInInches(){
		// Boxed Float result; it is 0 when the profile cannot be read.
		Float inches = 0.0f;
		try{
			// US profiles combine feet and inches (5 ft 6 in gives 66). Any other measurement
			// setting converts the centimetre height.
			if (AbstractPregComp.sMommy.getMeasurement() == R.string.SET_U_S__KEY)
				inches = AbstractPregComp.sMommy.getHeightFeet() * 12f + AbstractPregComp.sMommy.getHeightInches();
			else
				inches = centimetersToInches(AbstractPregComp.sMommy.getHeightCM());
		} catch (Exception e){
			// Any exception, including a profile that is not loaded yet, yields 0 instead of
			// propagating.
			inches = 0.0f;
		}
		return inches;
	}
	
	public static void capitalizeButton(Button button){
		String selected = button.getText().toString();
		// Uppercases the first letter of each whitespace-separated word and leaves the rest
		// unchanged, so "log in" becomes "Log In".
		String capitalized = WordUtils.capitalize(selected);
		button.setText(capitalized);
	}
	
	public static void clickSound(Context myContext){
		if(isSoundEnabled(myContext)){
			AudioManager am = (AudioManager)myContext.getSystemService(Context.AUDIO_SERVICE);
			float vol = 0.5f;
			// Plays the system key-click at half volume, only when the sound preference is on.
			am.playSoundEffect(AudioManager.FX_KEY_CLICK, vol);
		}
	}
	
	public static void customClickSound(Context myContext){
		if(isSoundEnabled(myContext)){
			// A new MediaPlayer is created for each click and releases itself once playback
			// completes, so callers need not keep or free it.
			MediaPlayer mp = MediaPlayer.create(myContext, R.raw.tick);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}

}
