package com.braririx.companion.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.Mommy;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.SplashListener;
import com.braririx.companion.Utils;
import com.braririx.companion.ask_the_docs.AskTheDocsQuestion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs user and system data with the server. Change tracking uses sync periods: a counter kept in
 * preferences is raised at each sync, and each field has an "Updated In Period" stamp that is
 * compared with the last period known to be synced.
 */
public class SyncHelper {
	
	// Keys used to store and retrieve sync state in the preferences object.
	// SystemDataLastSyncedAt holds the server's synced_at value for system data,
	// UserDataLastSyncedAt holds the server's synced_at value for user data.
	public static final String SystemDataLastSyncedAt = "System Data Last Synced At";
	public static final String UserDataLastSyncedAt = "User Data Last Synced At";
	public static final String CURRENT_SYNC_PERIOD = "Current Sync Period";
	public static final String USER_DATA_LAST_SYNCED_PERIOD = "user data last synced period";
	public static final String IS_SYNCING = "Is Syncing";
	
	private static final String TAG = "PregComp.SyncHelper";
	

	public static final boolean TIME_TRAVEL = false;
	private static boolean USE_BULK_INSERT = false;
	public static void setUseBulkInsert(boolean flag)
	{
		USE_BULK_INSERT = flag;
	}
	public static final String SYSTEM_DATA_LAST_SYNCED_AT = "1362162356.4567";
	public static final String USER_DATA_LAST_SYNCED_AT = "1362162356.1234";
	
	final Context myContext;
	ProgressDialog progressDialog;
	
	public SyncHelper(Context context)
	{
		this.myContext = context;
	}
	
	
	private static final boolean DEBUG = false ;
	private static SyncHelper sInstance;

	/**
	 * Builds the request and applies the response on a worker thread. Only the flags and the
	 * dialog are handled on the main thread.
	 */
	class SyncTask extends AsyncTask<Void, Void, ResponseItem> {
		
		private final Context mContext;

		SyncTask(Context context) {
            super();
            this.mContext = context;
		}

		@Override
		protected ResponseItem doInBackground(Void... params) {
			
			
			
			String baseURL = mContext.getString(R.string.sync_URL);
			
			ResponseItem myResponse = null;
			
			try
			{
				int userDataLastSyncedPeriod = getUserDataLastSyncedPeriod();
				
				JSONObject baseJSON = new JSONObject();
				SharedPreferences myPreferences  =  mContext.getSharedPreferences(mContext.getString(R.string.preferences_name),
						android.content.Context.MODE_PRIVATE);
				//
				// if the user is logged in then compose the JSON phrase for synchronization
				//
				if (loggedIn())
				{
					String userDataLastSyncedAt = myPreferences.getString(
							UserDataLastSyncedAt, null);  
					
					// if the user synced before then put the synced time as the last sync time
					// otherwise don't put it
					if ( userDataLastSyncedAt != null )
						baseJSON.put("user_data_last_synced_at", userDataLastSyncedAt);
					
					/*
					 * A value is only sent when the period it was last updated in is greater than
					 * the period in which the user data was last synced.
					 */

					JSONObject json = new JSONObject();

					// due date
					int dueDateUpdatedInPeriod =  myPreferences.getInt("Calculated Due Date Updated In Period",0);

					// Each field is sent only if its stamp is above the last synced period. When
					// nothing has changed, the "user" object is sent empty.
					if(dueDateUpdatedInPeriod>userDataLastSyncedPeriod)
					{

						// put the calculated due date in JSON only if the due date was modified
						Date dueDate = PregnancyHelper.getInstance(mContext).getDueDate();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US );
						String dueDateString = sdf.format(dueDate);
						json.put("due_date", dueDateString);

					}

					// age (first get mommy object from the passed context

					Mommy sMommy = AbstractPregComp.sMommy;
					// Loads the saved mommy once and caches it in the shared static.
					if( sMommy == null )
					{
						sMommy = (Mommy) Utils.loadObject(mContext, "mommy");
						AbstractPregComp.sMommy = sMommy;
					}

					int ageUpdatedInPeriod =  myPreferences.getInt("Age Updated In Period",0);					
					if(ageUpdatedInPeriod>userDataLastSyncedPeriod && null != sMommy)
					{						
						int age = sMommy.getAge();
						json.put("age", age);				
					}

					// height
					int heightUpdatedInPeriod =  myPreferences.getInt("Height Updated In Period",0);
					if(heightUpdatedInPeriod>userDataLastSyncedPeriod)
					{
						Float height = Utils.getHeightInInches();
						if ( height != null )
							json.put("height_in_inches", height);
					}

					// Weight
					int weightUpdatedInPeriod =  myPreferences.getInt("Weight Updated In Period",0);
					if(weightUpdatedInPeriod>userDataLastSyncedPeriod)
					{

						int weight = sMommy.getWeightPounds();
						json.put("weight_in_pounds",weight);
					}

					// exercise level
					int exerciseLevelUpdatedInPeriod =  myPreferences.getInt("Exercise Level Updated In Period",0);
					if(exerciseLevelUpdatedInPeriod>userDataLastSyncedPeriod)
					{
						int exerciselevel = sMommy.getExercise();
						String exercise_level[] =  new String [] {"None", "Light", "Moderate", "Heavy" };
						// The stored exercise level indexes this array, so it must be 0 to 3. The
						// names match the ones processUser maps back.
						json.put("exercise_level", exercise_level[exerciselevel]);
					}

					JSONArray askTheDocsRatingsJsonArray = new JSONArray();

					List<AskTheDocsQuestion> questionsToUpdate = DataBaseHelper.getInstance(
							mContext).getAskTheDocsQuestionsWhereRatingsUpdatedInPeriodGreaterThanUserSyncPeriod(userDataLastSyncedPeriod);

					for (AskTheDocsQuestion q : questionsToUpdate) {

						JSONObject askTheDocsRatingsJson = new JSONObject();
						
						//
						// ensure that we have a changed rating
						//
						
						
						if ( q.getRating().intValue() != 0 ) {
							
							askTheDocsRatingsJson.put("question_id", q.getId());
							askTheDocsRatingsJson.put("hearts", q.getRating());
							
							askTheDocsRatingsJsonArray.put(askTheDocsRatingsJson);
							
						}						
					}

					if (askTheDocsRatingsJsonArray.length() > 0) {
						json.put("ask_the_docs_ratings", askTheDocsRatingsJsonArray);
						
						Log.d(TAG, askTheDocsRatingsJsonArray.toString() );
					}

					//send_weekly_emails
					int sendWeeklyMessagesUpdatedInPeriod =  myPreferences.getInt("Weekly Messages Updated In Period",0);
					if(sendWeeklyMessagesUpdatedInPeriod>userDataLastSyncedPeriod)
					{
						// Defaults to enabled when never set, and is sent as 1 or 0.
						boolean weeklyMessagesEnabled =  myPreferences.getBoolean("weekly_messages",true);
						int weeklyMessagesEnabledInt = 0;
						if (weeklyMessagesEnabled) weeklyMessagesEnabledInt = 1;
						json.put("send_weekly_emails", weeklyMessagesEnabledInt);
					}


					baseJSON.put("user", json);

				}
				
				
				
				
				
				//
				// now let's check the rest of the system
				//
				
				String systemDataLastSyncedAt = myPreferences.getString(SystemDataLastSyncedAt, null);
				if ( systemDataLastSyncedAt != null )
					baseJSON.put("system_data_last_synced_at", systemDataLastSyncedAt);
				
				myResponse = fetchDataForSync(baseURL, baseJSON.toString(), mContext );
				
			}
			catch(JSONException j)
			{
			}
			return myResponse;
			 
			
		}
		
	

		@Override
		protected void onPostExecute(final ResponseItem result) {
			super.onPostExecute(result);
			
			// This runs with whatever doInBackground returned, including null after a swallowed
			// JSONException, so the syncing flag and bulk mode are always reset here.
			setIsSyncing(false);
			setUseBulkInsert(false);
			
			if (progressDialog != null) {
				
				try{
				progressDialog.dismiss();
				progressDialog = null;
				}catch (Exception e) {
				}
				
				// This is only reached when the first-run dialog was shown, so onSyncDone is
				// called for that sync alone.
				if ( myContext instanceof SplashListener  ) {
					SplashListener activity = (SplashListener)myContext;
					activity.onSyncDone();
				}
				
			}
			
		}

	}
	
	
	/*
	 * Starts an asynchronous sync when not already syncing and a network is connected.
	 * If the user is logged in, locally changed user data is sent along and user data is downloaded;
	 * users, questions and categories are synced in either case.
	 */
	public void sync()
	{
		
		
		// The flag lives in preferences, so it holds across SyncHelper instances, and a call made
		// while a sync is running does nothing.
		if (getIsSyncing())
		{
			return;
		}
			
		ConnectivityManager cm = (ConnectivityManager) myContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected())
		{
			setIsSyncing(true);
			// Opening a new period before the request starts keeps edits made while the sync runs
			// pending. The response marks everything up to this value minus one as synced, so
			// stamps equal to the new value still compare greater and go out next time. For
			// example, period 4 becomes 5, and after the response the last synced period is 4.
			setCurrentSyncPeriod(getCurrentSyncPeriod()+1);
			
			try{
				
				    // If there is no saved SystemDataLastSyncedAt then this may be a first run after install
	
				    SharedPreferences myPreferences  = myContext.getSharedPreferences(
				    		myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
                    String systemDataLastSyncedAt = myPreferences.getString(SystemDataLastSyncedAt, null);  
				    
				    // With no stored system timestamp this is treated as a first run. Bulk mode
				    // makes processUsers and processQuestions collect rows and write them in one
				    // call, and the dialog cannot be cancelled by the user.
				    if(systemDataLastSyncedAt == null)
				    {
				    	setUseBulkInsert(true);
					    progressDialog = ProgressDialog.show(myContext,
						    		myContext.getString( R.string.PREPARING),
						    		myContext.getString( R.string.INSTALLING_APPLICATION),
							    	true,false);
				    }
		            
		            new SyncTask(myContext).execute();
			
			}catch( Exception e){e.printStackTrace(); setIsSyncing(false); }
		}
	
		
	}
	
	public void syncIfHasLocalUnsyncedChangesAndLoggedIn()
	{
		if ( loggedIn() && hasLocalUnsyncedChanges() )
			sync();
	}
	public boolean loggedIn()
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		boolean loggedIn = myPreferences.getBoolean("logged_in", false);
		return loggedIn;
	}
	
	public boolean hasLocalUnsyncedChanges()
	{
		boolean retVal = false;
		//
		// If current user is logged in , check if they have locally  made any changes to the data in the 
		// current sync period for which they were logged in. If so then return true, else return false
		//
		
		// if we are not logged in then return false
		if (loggedIn())
		{
			int userDataLastSyncedPeriod = getUserDataLastSyncedPeriod();
			SharedPreferences myPreferences  = myContext.getSharedPreferences(
					myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
			// These must be the same preference keys doInBackground checks. A key missing here
			// would not count as a local change.
			String[] sync_period_variables = 
				new String[]{"Weekly Messages Updated In Period", 
					"Calculated Due Date Updated In Period", 
					"Age Updated In Period", 
					"Height Updated In Period",
					"Weight Updated In Period", 
					"Exercise Level Updated In Period"
					};
			
			// Returns at the first changed value. The database counts are only queried when no
			// preference stamp is newer.
			for(String svar : sync_period_variables )
			{
				int var_last_updated_in_period = myPreferences.getInt(svar,0);
				if (var_last_updated_in_period>userDataLastSyncedPeriod)
				{
					retVal =  true;
					return retVal;
				}
			}
			
			// Check if any weight has been updated in the period compared to the user synced period
			// get all weights recorded after the passed sync period
			int countWeightUpdatedInPeriodGreater = DataBaseHelper.getInstance(myContext).getCountWeightUpdatedInPeriodGreaterThanUserSyncPeriod(userDataLastSyncedPeriod);
			
			if (countWeightUpdatedInPeriodGreater != 0 ) {
				retVal = true;
				return retVal;
			}
			
			// check if any questions' hearts were updated after the user's last sync period than this is a change, we will note that and sync it
			int countRatingUpdatedInPeriodGreater = DataBaseHelper.getInstance(myContext).getCountRatingsUpdatedInPeriodGreaterThanUserSyncPeriod(userDataLastSyncedPeriod);
			
			
			if (countRatingUpdatedInPeriodGreater != 0 ) {
				retVal = true;
				return retVal;
			}
			
			
			
			
		}
		
		return retVal;
	}
	
	
	
	
	/**
	 * Posts the body, then applies the response in this order: timestamps and period, then user,
	 * users, categories and questions. Returns null when the response body is null or empty.
	 */
	public ResponseItem fetchDataForSync(String baseURL, String requestBody, Context mContext ) {
		
		Header[] headers ;

		if (loggedIn())
		{
			String authentication = Utils.getAuthentication(mContext);
			// The Authorization header is only sent when logged in, and its value is used exactly
			// as Utils.getAuthentication returns it.
			headers = new Header[]
					{
				new BasicHeader("Accept-Language", "en,es") ,
				new BasicHeader("Content-Type", "application/json; charset=utf-8") ,
				new BasicHeader("Authorization", authentication),
				new BasicHeader("Accept-Encoding","gzip,deflate")
					};
		}
		else
		{
			headers = new Header[]
					{
				new BasicHeader("Accept-Language", "en,es") ,
				new BasicHeader("Content-Type", "application/json; charset=utf-8") ,
				new BasicHeader("Accept-Encoding","gzip,deflate")
					};
			
		}

		ResponseItem myResponse = null;
		String fetchedStringBodyResponse = HTTPHelper.doRequest(baseURL, 
				1, null, headers, requestBody);
		if(!HTTPHelper.isNullOrEmpty(fetchedStringBodyResponse))
		{
			// This is created before parsing, so any non-empty body gives a non-null result even
			// when parsing fails part way.
			myResponse = new ResponseItem();
			// parse the returning json data
			try
			{
				SharedPreferences myPreferences  = myContext.getSharedPreferences(myContext.getString(R.string.preferences_name),
						android.content.Context.MODE_PRIVATE);
				Editor editor  =  myContext.getSharedPreferences(
						myContext.getString(R.string.preferences_name),
						android.content.Context.MODE_PRIVATE).edit();

				boolean logged_in = myPreferences.getBoolean("logged_in", false);
				JSONObject jsonObject = new JSONObject( fetchedStringBodyResponse );

				// update the last user sync date and time

				String userDataLastSyncedAt = jsonObject.getString("synced_at");
				
				if (logged_in) {
					editor.putString(UserDataLastSyncedAt, userDataLastSyncedAt);
					editor.commit();

					// The period opened by sync() is still running, so only the periods before it
					// count as sent. processUser stamps the values it applies with this same
					// number, so they compare equal rather than greater and are not sent back.
					int newSyncPeriod = getCurrentSyncPeriod()-1;
					
					setUserDataLastSyncedPeriod(newSyncPeriod);


				}
				// fetch the user object
				System.currentTimeMillis();
				if ( jsonObject.has("user") )
				{
					JSONObject userJSON = jsonObject.getJSONObject("user");
					processUser(userJSON, mContext);
				}
				System.currentTimeMillis();
				
				// fetch the users
				JSONArray userJSON = jsonObject.getJSONArray("users");
				processUsers(userJSON, mContext);
				
				System.currentTimeMillis();
				
				// fetch the categories
				JSONArray categoriesJSON = jsonObject.getJSONArray("ask_the_docs_categories");
				processCategories(categoriesJSON, myContext);
				
				System.currentTimeMillis();
				
				// fetch the questions
				JSONArray questionsJSON = jsonObject.getJSONArray("ask_the_docs_questions");
				processQuestions(questionsJSON, myContext);
				
				System.currentTimeMillis();
				
				// This is written only after users, categories and questions have all been parsed.
				// If any of them throws, the system timestamp keeps its old value and the next
				// request asks from the same point again, while the user timestamp above is
				// already committed.
				editor.putString(SystemDataLastSyncedAt, userDataLastSyncedAt);
				editor.commit();

			}
			catch(JSONException j)
			{
				
			}
		}
		
		return myResponse;
	}

	
	public static void processUser(JSONObject userJSON, Context mContext ) throws JSONException
	{
		Mommy sMommy = AbstractPregComp.sMommy;
		if( sMommy == null )
			sMommy = (Mommy) Utils.loadObject(mContext, "mommy");
		// due date
		int syncPeriod = SyncHelper.getInstance(mContext).getCurrentSyncPeriod()-1;
		SharedPreferences myPreferences  = mContext.getSharedPreferences(mContext.getString(R.string.preferences_name),
				android.content.Context.MODE_PRIVATE);
		Editor editor  =  mContext.getSharedPreferences(
				mContext.getString(R.string.preferences_name),
				android.content.Context.MODE_PRIVATE).edit();

		if ( userJSON.has("due_date") )
		{
			String dueDateString = userJSON.getString("due_date");
			// org.json returns the text "null" for a JSON null, so both cases mean no due date.
			if (dueDateString != null && !dueDateString.equals("null")) // API request
			{ 
				//
				// The due date received from the server is only applied if the due date
				// has not been locally updated.
				//
				
				
				int dueDateUpdatedInPeriod =  myPreferences.getInt("Calculated Due Date Updated In Period",0);
				
				// A stamp above the last completed period means the due date was changed locally
				// during the running sync. In that case the local value is kept and goes out on
				// the next sync.
				if (dueDateString != null && dueDateUpdatedInPeriod<=syncPeriod)
				{
					// get the due date as specified
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					Date dueDate = null;
					try
					{
						dueDate = sdf.parse(dueDateString);
					}catch(ParseException p){}

					// convert it to calendar format and put it at midnight
					Calendar myCal = Calendar.getInstance();
					myCal.setTime(dueDate);
					// The date is rebuilt from year, month and day alone so the stored timestamp
					// is local midnight, such as "2013-09-14 00:00:00".
					Calendar midnightDueDateCal = Calendar.getInstance();
					midnightDueDateCal.set(myCal.get(Calendar.YEAR), 
											myCal.get(Calendar.MONTH), 
											myCal.get(Calendar.DATE), 
											0, 0, 0);

					// get the timestamp in sql format
					SimpleDateFormat sdf2 = new SimpleDateFormat
							("yyyy-MM-dd HH:mm:ss",Locale.US);
					String myTimestamp = sdf2.format(midnightDueDateCal.getTime());
					// set the absolute adjusted date as due date, in the prefs and in the mommy
					PregnancyHelper.getInstance(mContext).setDueDate(myTimestamp);
					sMommy.setDueDate(midnightDueDateCal.getTime());
				}

			}
		}
		// due date processing ends here


		// age
		// As with the due date, a JSON null is skipped, and a value changed locally during the
		// running sync is kept and goes out on the next sync. The fields below that are stamped
		// keep such a change the same way.
		if ( !userJSON.isNull("age") && myPreferences.getInt("Age Updated In Period",0)<=syncPeriod ) // API request, age in years
		{
			sMommy.setAge(String.valueOf(userJSON.getInt("age")));
			editor.putInt("Age Updated In Period",syncPeriod);
		}

		// height
		if ( !userJSON.isNull("height_in_inches") && myPreferences.getInt("Height Updated In Period",0)<=syncPeriod )	// API request height in inches
		{
			int heightInInches = userJSON.getInt("height_in_inches");

			/*
			 * The server sends height in inches. If the mommy has no measurement unit set yet,
			 * pick US units for the en_US locale and metric otherwise, once only.
			 */

			if (sMommy.getMeasurement() != R.string.SET_U_S__KEY && sMommy.getMeasurement() != R.string.SET_METRIC_KEY) {

				if ( (Locale.getDefault().toString().equals("en_US") ) && !myPreferences.getBoolean("scaleUpdated", false)){
					sMommy.setMeasurement(R.string.SET_U_S__KEY);
					editor.putBoolean("scaleUpdated", true);
					editor.commit();
				}
				else if( !(Locale.getDefault().toString().equals("en_US") ) && !myPreferences.getBoolean("scaleUpdated", false)){
					sMommy.setMeasurement(R.string.SET_METRIC_KEY);
					editor.putBoolean("scaleUpdated", true);
					editor.commit();
				}
			}

			int inpreferences = sMommy.getMeasurement();

			//height is stored in different fields per measurement unit
			if(inpreferences == R.string.SET_U_S__KEY){
				// get heightfeet and set
				int heightFeet = heightInInches/12;

				sMommy.setHeightInches(String.valueOf(heightInInches%12));					
				sMommy.setHeightFeet(String.valueOf(heightFeet));
			}
			else
			{
				//set centimeter height for metric
				sMommy.setHeightCM(String.valueOf(Utils.inchesToCentimeters(heightInInches)));  
			}
			editor.putInt("Height Updated In Period",syncPeriod);
		}
		// height ends

		// Weight
		if ( !userJSON.isNull("weight_in_pounds") && myPreferences.getInt("Weight Updated In Period",0)<=syncPeriod )		// API request, weight in pounds
		{
			int weightInPounds = userJSON.getInt("weight_in_pounds"); 
			// Both the pound and kilogram fields are set so either unit shows the same weight.
			sMommy.setWeightPounds(String.valueOf(weightInPounds));  

			String weightForDisplayKG = Utils.poundToKG(String.valueOf(weightInPounds));
			sMommy.setWeightKG(weightForDisplayKG);  
			editor.putInt("Weight Updated In Period",syncPeriod);

		}


		// exercise level
		if ( userJSON.has("exercise_level") && myPreferences.getInt("Exercise Level Updated In Period",0)<=syncPeriod )
		{
			String myExercise = userJSON.getString("exercise_level");
			// Unknown level names fall back to 0, which is "None".
			int exercise = 0;
			if ( myExercise.equals("None") )
				exercise = 0;
			else if ( myExercise.equals("Light") )
				exercise = 1;
			else if ( myExercise.equals("Moderate") )
				exercise = 2;
			else if ( myExercise.equals("Heavy") )
				exercise = 3;
			sMommy.setExercise(exercise);

		}

		// send emails
		if ( userJSON.has("send_weekly_emails") && myPreferences.getInt("Weekly Messages Updated In Period",0)<=syncPeriod ) // API request
		{
			boolean sendWeeklyEmails = userJSON.getBoolean("send_weekly_emails");
			editor.putBoolean("weekly_messages", sendWeeklyEmails); 
			editor.putInt("Weekly Messages Updated In Period",syncPeriod);
		}

		// SCREEN_NAME

		if ( userJSON.has("screen_name") )
		{
			String screenName = userJSON.getString("screen_name");
			// Skips a JSON null screen name, which arrives as the text "null".
			if(!screenName.equals("null"))
				Utils.setScreenName(screenName, mContext);

		}

		// weights are read but not stored
		if ( userJSON.has("weights"))	
		{
			userJSON.getJSONArray("weights");
		}


		if (userJSON.has("ask_the_docs_ratings")) {
			JSONArray ratingsJSON = userJSON.getJSONArray("ask_the_docs_ratings");

			if (ratingsJSON != null ) {
				for (int i = 0; i < ratingsJSON.length(); i++) {
					JSONObject childJSONObject = ratingsJSON.getJSONObject(i);
					int id = childJSONObject.getInt("question_id");
					// This stays null when hearts is absent, and the update is still made with a
					// null rating.
					Integer heartsCount = null;

					if (childJSONObject.has("hearts")) 
						heartsCount = childJSONObject.getInt("hearts");

					// wrap the object in an ask the docs question object so that it can be updated
					AskTheDocsQuestion q = new AskTheDocsQuestion();
					q.setId(id);

					q.setRating(heartsCount);

					DataBaseHelper.getInstance(mContext).updateAskTheDocsQuestion(q);
				}
			}
		}

		//saving to preferences by creating or updating
		Utils.saveObject(mContext, sMommy, "mommy");
		// Commits all period stamps and the weekly setting together, after the mommy has been
		// saved.
		editor.commit();
		
	}

	public static void processCategories(JSONArray categoriesJSON,
			Context context) throws JSONException {
		// A dropped category is deleted whether or not it exists locally. Otherwise it is inserted
		// when unknown and updated when known. A non-numeric id makes Integer.valueOf throw.
		for( int i = 0; i< categoriesJSON.length();i++)
		{
			JSONObject childJSONObject = categoriesJSON.getJSONObject(i);
			String id = childJSONObject.getString("id");
			String name = null;
			if (childJSONObject.has("name"))
				name = childJSONObject.getString("name");
			String position = null;
			if (childJSONObject.has("position"))
				position = childJSONObject.getString("position");
			String dropped = null;
			if (childJSONObject.has("dropped"))
				dropped = childJSONObject.getString("dropped");
			
			Boolean droppedBoolean = false;
			// Boolean.valueOf is true only for "true", ignoring case. Anything else, including a
			// missing key, keeps the category.
			if (dropped != null)
				droppedBoolean = Boolean.valueOf(dropped);
			String[] dbCategory = DataBaseHelper.getInstance(context).getAskTheDocsCategory(Integer.valueOf(id));
			
			if (droppedBoolean)
			{
				DataBaseHelper.getInstance(context).deleteAskTheDocsCategory(Integer.valueOf(id));
			}
			else if (dbCategory == null)
			{
				DataBaseHelper.getInstance(context).insertAskTheDocsCategory(Integer.valueOf(id), name, position);	
			}
			else
			{
				DataBaseHelper.getInstance(context).updateAskTheDocsCategory(Integer.valueOf(id), name, position);	
			}
		}
	}
	
	public static void processUsers(JSONArray userJSON, Context context)throws JSONException
	{
		List<Integer> idList = new ArrayList<Integer>();
		List<String> userNameList = new ArrayList<String>();
		
		for( int i = 0; i< userJSON.length();i++)
		{
			JSONObject childJSONObject = userJSON.getJSONObject(i);
			int id = childJSONObject.getInt("id");
			String name = null;
			if (childJSONObject.has("screen_name"))
				name = childJSONObject.getString("screen_name");
			
			String dropped = "false"; 
			if (childJSONObject.has("dropped"))
				dropped = childJSONObject.getString("dropped");
			
			Boolean droppedBoolean = Boolean.valueOf(dropped);
			
			if (droppedBoolean)
			{
				DataBaseHelper.getInstance(context).deleteUser(id);
			}
			// Dropped users, and users without a screen name or with a JSON null one, are not
			// written.
			else if (name != null && !name.equals("null"))
			{
				// The two lists stay index-aligned, so entry i of idList belongs to entry i of
				// userNameList.
				if ( USE_BULK_INSERT )
				{
					idList.add(id);
					userNameList.add(name);
					
				}
				else if (DataBaseHelper.getInstance(context).getUser(id) != null)
				{
					DataBaseHelper.getInstance(context).updateUser(id, name);
				}
				else
				{
					
					DataBaseHelper.getInstance(context).insertUser(id, name);
				}
			}
		
		}
		
		if ( USE_BULK_INSERT ) 
		{
			DataBaseHelper.getInstance(context).bulkInsertUser(idList, userNameList);
		}
	}

	
	public static void processQuestions(JSONArray questionsJSON,Context context
			) throws JSONException{
		
		 List<AskTheDocsQuestion> questionList = new ArrayList<AskTheDocsQuestion>() ;
		 List<Boolean> updateFlagList = new ArrayList<Boolean>();
		
		 for( int i = 0; i< questionsJSON.length();i++)
			{
				JSONObject childJSONObject = questionsJSON.getJSONObject(i);
				int id = childJSONObject.getInt("id");
				
				String content = null;
				if (childJSONObject.has("content"))
					content = childJSONObject.getString("content");
				
				Integer askerId = null;
				// isNull is true for a missing key as well as for a JSON null, so both leave
				// askerId null.
				if (!childJSONObject.isNull("asker_id"))
					askerId = childJSONObject.getInt("asker_id");
				
				// An unanswered question has JSON nulls for its answer, responder and answer time,
				// and these stay null as when the keys are missing.
				String answer = null;
				if (!childJSONObject.isNull("answer"))
					answer = childJSONObject.getString("answer");
				
				Integer responderId = null;
				if (!childJSONObject.isNull("responder_id"))
					responderId = childJSONObject.getInt("responder_id");
				
				Integer ratingsCount = null;
				if (childJSONObject.has("ratings_count"))
					ratingsCount = childJSONObject.getInt("ratings_count");
				
				Integer heartsCount = null;
				if (childJSONObject.has("hearts_count"))
					heartsCount = childJSONObject.getInt("hearts_count");
				
				ArrayList<Integer> categoriesList = null;
				
				if (childJSONObject.has("category_ids"))
				{
					JSONArray categoryIds = childJSONObject.getJSONArray("category_ids");
					if (categoryIds != null)
					{
						for (int categoryIndex = 0; categoryIndex < categoryIds.length(); categoryIndex++)
						{
							int categoryId = (Integer)categoryIds.get(categoryIndex);
							
							if (categoriesList == null)
								categoriesList = new ArrayList<Integer>();
							categoriesList.add(categoryId);
						}
					}
				}
				
		
				// get the date of the question's update
				String answeredAtForDb = null;
				if (!childJSONObject.isNull("answer_updated_at"))
				{
					
					// The server time is in seconds with a fraction. The fraction is dropped and
					// the rest turned into milliseconds, so 1362162356.4567 becomes 1362162356000,
					// which is then formatted in the device time zone.
					double timeStamp = Double.valueOf(childJSONObject.getString("answer_updated_at"));
					long timeStampLong = (long) timeStamp;
					java.util.Date t = new java.util.Date(timeStampLong*1000);
					SimpleDateFormat sdf2 = new SimpleDateFormat
							("yyyy-MM-dd HH:mm:ss",Locale.US);
					answeredAtForDb = sdf2.format(t);
				}
				
				Boolean droppedBoolean = false;
				if (childJSONObject.has("dropped"))
					droppedBoolean = Boolean.valueOf(childJSONObject.getString("dropped"));
				
				Float averageRating = null;
				
				// The average is hearts per rating, so 7 hearts over 2 ratings gives 3.5. It stays
				// null when there are no ratings, which avoids dividing by zero.
				if (ratingsCount != null && ratingsCount != 0)
				{
					if (heartsCount != null)
					{
						averageRating = (float)heartsCount/(float)ratingsCount;
					}
				}
				
				String[] dbQuestion = DataBaseHelper.getInstance(context).getAskTheDocsQuestion(Integer.valueOf(id));
				AskTheDocsQuestion q = new AskTheDocsQuestion();
				
				// set all the attributes
				
				q.setId(id);
				q.setContent(content);
				q.setAsker(askerId);
				q.setAnswer(answer);
                q.setResponder(responderId);
                q.setRatingsCount(ratingsCount);
                q.setHeartsCount(heartsCount);
                q.setCategories(categoriesList);
                q.setAnsweredAt(answeredAtForDb);
                q.setAverageRating(averageRating);
				
				if (droppedBoolean)
				{
					DataBaseHelper.getInstance(context).deleteAskTheDocsQuestion(Integer.valueOf(id));
				}
				else if (dbQuestion == null && q.getContent() != null)
				{
					if ( USE_BULK_INSERT ) 
					{
						questionList.add(q);
						
						// false marks an insert and true an update, and this list stays
						// index-aligned with questionList.
						updateFlagList.add(false);
						
					}
					else
					{
						DataBaseHelper.getInstance(context).insertAskTheDocsQuestion(q);
					
					}
				}
				else
				{
					
					if ( USE_BULK_INSERT ) 
					{
						questionList.add(q);
						
						updateFlagList.add(true);
					}
					else{
					DataBaseHelper.getInstance(context).updateAskTheDocsQuestion(q);
					}
				}
				
			}
		
		 if ( USE_BULK_INSERT ) 
			DataBaseHelper.getInstance(context).bulkInsertUpdateAskTheDocsQuestions(questionList,updateFlagList);
		 
		}
	
	
	public  int getCurrentSyncPeriod()
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		int currentSyncPeriod = myPreferences.getInt(CURRENT_SYNC_PERIOD,0);
		return currentSyncPeriod;
	}
	
	public  void setCurrentSyncPeriod(int aPeriod)
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		Editor pe = myPreferences.edit();
		pe.putInt(CURRENT_SYNC_PERIOD, aPeriod);
		pe.commit();
	}
	
	public  int getUserDataLastSyncedPeriod()
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		int userDataLastSyncedPeriod = myPreferences.getInt(USER_DATA_LAST_SYNCED_PERIOD,0);
		return userDataLastSyncedPeriod;
	}
	
	public  void setUserDataLastSyncedPeriod(int aPeriod)
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		Editor pe = myPreferences.edit();
		pe.putInt(USER_DATA_LAST_SYNCED_PERIOD, aPeriod);
		pe.commit();
	}
	
	public  void setIsSyncing( boolean isSyncing )
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		Editor pe = myPreferences.edit();
		pe.putBoolean(IS_SYNCING, isSyncing);
		pe.commit();
		
	}
	
	public boolean getIsSyncing()
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		boolean isSyncing = myPreferences.getBoolean(IS_SYNCING, false);
		return isSyncing ;
	}
	
	public boolean isLoggedIn()
	{
		SharedPreferences myPreferences  = myContext.getSharedPreferences(
				myContext.getString(R.string.preferences_name), Context.MODE_PRIVATE);
		boolean loggedIn = myPreferences.getBoolean("logged_in", false);
		return loggedIn;
	}
	
	/**
	 * Kept per caller's context, so the first-run dialog and the Splash callback go to the live
	 * screen rather than to one that has since finished. The syncing flag lives in preferences.
	 */
	public static SyncHelper getInstance(Context context) {
		if (sInstance == null || sInstance.myContext != context) {
			sInstance = new SyncHelper(context);
		}
		return sInstance;
	}
}
