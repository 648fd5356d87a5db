package com.braririx.companion.register_login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.ErrorMessageDialog;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.APIHelperListener;
import com.braririx.companion.network.ResponseItem;
import com.braririx.companion.network.SyncHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to log in
 */
public class Login extends AbstractPregComp implements APIHelperListener {

    private Button mLoginButton;

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.button_login:
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mLoginButton.getWindowToken(), 0);
                String emailAddress = ((EditText) findViewById(R.id.email_address_input)).getText().toString();
                String password = ((EditText) findViewById(R.id.password_input)).getText().toString();

                // Log in to the app - get user info from server
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // If device is connected to the internet, try to log in
                if ((networkInfo != null) && networkInfo.isConnected()) {
                    LoginTask loginTask = new LoginTask(this, emailAddress, password, sMommy.getID(), true);
                    loginTask.execute();
                }
                break;
            case R.id.button_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
			case R.id.forgot_password:
				ForgotPassword dialog = new ForgotPassword();
				dialog.show(getSupportFragmentManager(), "dialog");
				break;
        }
    }

    @Override
    public void onFailure(ResponseItem responseItem) {
        // Set error message
        ArrayList<String> errors = new ArrayList<String>();
        errors.add(getString(R.string.LogInAccountNotFoundMessage));

        // Show alert dialog with error
        try {
            ErrorMessageDialog alert = ErrorMessageDialog.newInstance(responseItem.getErrors());
            alert.show(getSupportFragmentManager(), "dialog");
        } catch (IllegalStateException exception) {
            Log.d("PregComp.Login", "onFailure IllegalStateException consumed");
        }
    }

    /**
     * Logic for what happens when log in is successful.
     * Save that user is logged in, save user ID, and show success dialog if applicable.
     *
     * @param responseItem Response from server containing user info
     * @param title        Title for success dialog
     * @param message      Message for success dialog
     */
    @Override
    public void onSuccess(ResponseItem responseItem, String title, String message) {
        // Save that user is logged in
        SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE).edit();
        editor.putBoolean("logged_in", true);
        editor.commit();

        // Set user ID
        sMommy.setID(responseItem.getID());

        // Show success dialog if message is provided
        if (title != null) {
            try {
                SuccessMessageDialog alert = SuccessMessageDialog.newInstance(title, message);
                alert.show(getSupportFragmentManager(), "dialog");
            } catch (IllegalStateException exception) {
                Log.d("PregComp.Login", "onSuccess IllegalStateException consumed");
            }
        }

        // Set result as successful
        setResult(RESULT_OK);

        SyncHelper syncHelper = SyncHelper.getInstance(this);
        syncHelper.sync();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set base theme
        setTheme(sMommy.getTheme());

        // Set the content view
        setContentView(R.layout.login);

        // Set up button listeners
        mLoginButton = (Button) findViewById(R.id.button_login);
        mLoginButton.setOnClickListener(this);
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);
		((TextView) findViewById(R.id.forgot_password)).setOnClickListener(this);
		
        // Format password input to show dots instead of plaintext
        EditText passwordInput = (EditText) findViewById(R.id.password_input);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Login", true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.endTimedEvent("Login");
        FlurryAgent.onEndSession(this);
    }
	
	// Static, so the system can build it again when the screen is recreated with the dialog open.
	public static class ForgotPassword extends DialogFragment {
		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			
			alertDialog.setTitle(R.string.ForgotPassword);
			
			final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.forgot_password, null);
			alertDialog.setView(layout);
			
			// Submit button
			alertDialog.setPositiveButton(R.string.SubmitButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText emailAddress = (EditText) layout.findViewById(R.id.email_address);
					ForgotPasswordTask forgotPasswordTask = ((Login) getActivity()).new ForgotPasswordTask(getActivity().getApplicationContext(), emailAddress.getText().toString());
					forgotPasswordTask.execute();
					ForgotPassword.this.dismiss();
				}
			});
			
			// Cancel button
			alertDialog.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ForgotPassword.this.dismiss();
				}
			});
			
			return alertDialog.create();
		}
	}
	
	class ForgotPasswordTask extends AsyncTask<Void, Void, ResponseItem> {
		
		private final Context mContext;
		private final String mEmailAddress;
		
		ForgotPasswordTask(Context context, String emailAddress) {
			mContext = context;
			mEmailAddress = emailAddress;
		}
		
		@Override
		protected ResponseItem doInBackground(Void... params) {
			String baseURL = mContext.getString(R.string.forgot_password_URL);
			ResponseItem responseItem;
			try {
				// build the JSON object to be passed in the POST body
				JSONObject json = new JSONObject();
            	json.put("email_address", mEmailAddress);
            	JSONObject baseJSON = new JSONObject();
            	baseJSON.put("user", json);
            	Log.d("PregComp.HTTPHelper", "param : "+baseJSON.toString());
				
				//fetch the json response from the server
				responseItem = Utils.fetchData2(Login.this, baseURL, baseJSON.toString());
			} catch (JSONException e) {
				Log.e("PREG_COMP_DROID", "doInBackground() - JSONException: " + e.getMessage());
				responseItem = null;
			}
			return responseItem;
		}
		
		@Override
		protected void onPostExecute(ResponseItem responseItem) {
			super.onPostExecute(responseItem);
			
			if (responseItem != null) {
				// if reset password request succeeded
				if (responseItem.isSuccess()) {
					// show success message
					AlertDialog.Builder alert = new AlertDialog.Builder(Login.this);
		    		alert.setMessage(R.string.RequestedPasswordResetInstructionsSuccessMessage);
		    		alert.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int whichButton) {
		    			}
		    		});
					
					if(!isFinishing())
						alert.show();
					
				} else {
					// if reset password request failed
					if(responseItem.getErrors()==null) {
						// Set error message
                        ArrayList<String> errors = new ArrayList<String>();
                        errors.add(getString(R.string.RequestedPasswordResetInstructionsNotFoundMessage));
                        responseItem.setErrors(errors);
					}
					Login.this.onFailure(responseItem);
				}
			}	
		}
	}
}
