/*
 * Lets the user type a question and a screen name and send both to the server. The title bar done
 * button is enabled only while the question field has text; tapping it saves the screen name,
 * starts one background task that posts the name to the account URL and another that posts the
 * question. The question task's result alone decides the outcome: a success alert whose OK closes
 * the screen, or a not-sent alert that re-enables done for another try. The progress dialog and
 * done button are fields shared between the activity and these task callbacks.
 */
package com.braririx.companion.ask_the_docs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.ResponseItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ask a question
 *
 */
public class AskAQuestion extends AbstractPregComp{

	String mAuthentication;
	/**
	 * Created by submitQuestion and dismissed by showSuccess or by AskQuestionTask on failure.
	 */
	ProgressDialog progressDialog;
	EditText questionField;
	EditText nameField;
	/**
	 * Title bar done button; enabled only while the question field has text and no submission is
	 * in flight.
	 */
	Button done;

	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
			case R.id.titlebar_button:	// done button
				submitQuestion();
				break;
		}
	}
	
	/**
	 * post success then finish()
	 */
	public void showSuccess(){
		// Called from AskQuestionTask.onPostExecute once the question is sent. Dismissing the
		// alert with OK finishes the activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
    	
		alert.setTitle(R.string.AskTheDocsQuestionSubmittedSuccessAlertTitle);
		alert.setMessage(R.string.AskTheDocsQuestionSubmittedSuccessAlertMessage);

		alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	AskAQuestion.this.finish();
		    }
		});
		
    	// Errors from dismissing the progress dialog or showing the alert are only logged. In that
    	// case no alert appears and the activity stays open.
    	try{
    		progressDialog.dismiss();
    		alert.show();
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
	}

	/**
	 * send question to server
	 */
	public void submitQuestion(){
		// A new progress dialog is created for each submit. It stays on screen until the request
		// finishes and AskQuestionTask.onPostExecute or showSuccess dismisses it.
		progressDialog = new ProgressDialog(this);
		final String message = getResources().getString(R.string.AskTheDocsSubmittingQuestionHUDMessage);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		String question = questionField.getText().toString();
		Log.v("question is",question);
		final String screenname = nameField.getText().toString();
		if(screenname != null){
			Utils.setScreenName(screenname, this);
			
			// This request runs alongside the question request and is independent of it; its reply
			// does not affect what the user is shown.
			final UpdateScreenNameTask updateScreenNameTask = new UpdateScreenNameTask(this, screenname);
			updateScreenNameTask.execute();
			
			Log.v("screenname is",screenname);
		}
		else
			Log.v("pc","screenname not entered");

		// Blocks a second submit while this one runs; only the failure path in AskQuestionTask
		// turns it back on, since success closes the screen.
		done.setEnabled(false);
		
		// spawn a background thread to ask question on
		AskQuestionTask task = new AskQuestionTask(this, question);
		task.execute();
	}
	
	/**
	 * Returns the value stored under "screenname" in the app's private preferences, or null if
	 * none was saved, in which case onCreate leaves the field empty.
	 */
	public String getScreenName(){
    	SharedPreferences preferences = getSharedPreferences(getString(R.string.preferences_name), Context.MODE_PRIVATE);        
        String screenname = preferences.getString("screenname", null);
        return screenname;
    }
	
	@Override
    protected void onCreate(final Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        final boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.ask_a_question);
        if(themed){
        	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
        	((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.MENU_ASK_DOCS_TITLE));
        	((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.forums_topbar_icon);
        }
        setGradientBackground();

        done = (Button) findViewById(R.id.titlebar_button);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        // Starts disabled because the question field starts empty; the watcher below turns it on
        // once text is typed.
        done.setEnabled(false);
        
        questionField = (EditText) findViewById(R.id.question);
        
        nameField = (EditText) findViewById(R.id.screenname);
        
        
        
        String screenName = getScreenName();
        if(screenName != null)
        	nameField.setText(screenName);
        
        questionField.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Rechecked on every edit, so deleting all the text disables the button again.
				if(questionField.getText().toString().equals(""))
					done.setEnabled(false);
				else
					done.setEnabled(true);
			}
        });
        
    }

	/**
	 * Posts the screen name off the UI thread; onPostExecute does nothing beyond the default, so
	 * the reply is discarded.
	 */
	class UpdateScreenNameTask extends AsyncTask<Void, Void, ResponseItem> {

		private final Context mContext;
		private final String mScreenName;
		
		UpdateScreenNameTask(final Context context, final String screenname) {
			mContext = context;
			mScreenName = screenname;
		}
		
		@Override
		protected ResponseItem doInBackground(final Void... params) {
            String baseURL = mContext.getString(R.string.update_account_URL);
            ResponseItem result = null;
        	try {
        		// The body is {"user":{"screen_name":name}}, sent with the authentication value
        		// from Utils.
        		JSONObject JSONScreenName = new JSONObject();
				JSONScreenName.put("screen_name", mScreenName);
				JSONObject baseJSON = new JSONObject();
				baseJSON.put("user", JSONScreenName);
				
				String auth = Utils.getAuthentication(AskAQuestion.this);
				result = Utils.fetchData(baseURL, auth, baseJSON.toString());
			} catch (JSONException e) {
				// A JSON building error leaves result null; it is logged and otherwise ignored.
				Log.e("PREG_COMP_DROID","doInBackground() - JSONException: " + e.getMessage());
			}   
			return result;
        }

		@Override
		protected void onPostExecute(ResponseItem result){
			super.onPostExecute(result);
		}
	}
	/**
	 * Posts the question off the UI thread, then on the UI thread closes the progress dialog and
	 * reports success or failure.
	 */
	class AskQuestionTask extends AsyncTask<Void, Void, ResponseItem> {

		private final Context mContext;
		private final String mQuestion;
		
		AskQuestionTask(final Context context, final String question) {
			mContext = context;
			mQuestion = question;
		}
		
		@Override
		protected ResponseItem doInBackground(final Void... params) {
            String baseURL = mContext.getString(R.string.ask_the_docs_URL);
            ResponseItem result = null;
        	try {
        		// The body is {"ask_the_docs_question":{"content":question}}.
        		JSONObject JSONquestion = new JSONObject();
				JSONquestion.put("content", mQuestion);
				JSONObject baseJSON = new JSONObject();
				baseJSON.put("ask_the_docs_question", JSONquestion);
				
				result = Utils.fetchData(baseURL, Utils.getAuthentication(AskAQuestion.this), baseJSON.toString());
			} catch (JSONException e) {
				// result stays null here, which onPostExecute treats as not sent.
				Log.e("PREG_COMP_DROID","doInBackground() - JSONException: " + e.getMessage());
			}   
			return result;
        }

		@Override
		protected void onPostExecute(ResponseItem result){
			super.onPostExecute(result);
			 
			// No reply, or the server's errors, mean the question was not sent: say so and let the
			// user send it again.
			if (result == null || result.getErrors() != null) {
				done.setEnabled(true);
				try{
					progressDialog.dismiss();
					new AlertDialog.Builder(AskAQuestion.this).setTitle(R.string.AskTheDocsQuestionNotSentAlertTitle)
							.setPositiveButton(R.string.OK, null).show();
				}
				catch (Exception e){
					e.printStackTrace();
				}
				return;
			}
			// Success path: showSuccess dismisses the progress dialog and shows the alert whose OK
			// closes the activity; done stays disabled meanwhile.
			AskAQuestion.this.showSuccess();
		}
	}
	
	@Override
	protected void onStart() {  
		super.onStart();
		// The Flurry session and timed event started here are closed by the matching calls in
		// onStop.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Ask A Question", true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Ask A Question");
		FlurryAgent.onEndSession(this);
	}
}
