/*
 * Collects an email address and password. When the device is online, it registers a new account in
 * a background task that posts them as a JSON "user" object with weekly emails enabled. The task
 * reports back through this Activity's onSuccess or onFailure. On success, if no user is logged in
 * yet, the Activity turns on weekly messages, stores the server's user ID and shows a success
 * dialog. It then starts a LoginTask without its own dialog, which logs in with the stored
 * credentials and syncs. An analytics session is opened in onStart and closed in onStop.
 */
package com.braririx.companion.register_login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.ErrorMessageDialog;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.APIHelperListener;
import com.braririx.companion.network.ResponseItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to register a new account
 */
public class Register extends AbstractPregComp implements APIHelperListener {

    /**
     * Kept so onClick can use its window token to hide the soft keyboard.
     */
    private Button mRegisterButton;

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.button_register:
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mRegisterButton.getWindowToken(), 0);
                String emailAddress = ((EditText) findViewById(R.id.email_address_input)).getText().toString();
                String password = ((EditText) findViewById(R.id.password_input)).getText().toString();

                // Register new account
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // Credentials are stored before the connectivity check, so they are saved even
                // when offline and no request is sent. onSuccess later reads them back for the
                // automatic login.
                Utils.setEmailPassword(emailAddress, password, this);

                // If device is connected to the internet, try to register
                if ((networkInfo != null) && networkInfo.isConnected()) {
                    // With no active connection, nothing is sent and no message is shown.
                    RegisterTask registerTask = new RegisterTask(this, emailAddress, password);
                    registerTask.execute();
                }
                break;
            case R.id.button_cancel:
                // RESULT_CANCELED tells the starting Activity that no account was created.
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onFailure(ResponseItem responseItem) {
        // Show alert dialog with error
        try {
            // Showing the dialog after the Activity's state is saved throws IllegalStateException;
            // in that case the exception is logged and the errors are not shown.
            ErrorMessageDialog alert = ErrorMessageDialog.newInstance(responseItem.getErrors());
            alert.show(getSupportFragmentManager(), "dialog");
        } catch (IllegalStateException exception) {
            Log.d("PregComp.Register", "onFailure IllegalStateException consumed");
        }
    }

    @Override
    public void onSuccess(ResponseItem responseItem, String title, String message) {
        // Runs only when no user is logged in; otherwise the response is ignored and no result is
        // set.
        if (!Utils.loggedIn(this)) {
            // Enable weekly messages
            SharedPreferences preferences = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("weekly_messages", true);
            editor.commit();

            // Set user ID
            sMommy.setID(responseItem.getID());

            // Show alert dialog
            try {
                SuccessMessageDialog alert = SuccessMessageDialog.newInstance(title, message);
                alert.show(getSupportFragmentManager(), "dialog");
            } catch (IllegalStateException exception) {
                Log.d("PregComp.Register", "onFailure IllegalStateException consumed");
            }

            // Log in with the stored credentials
            LoginTask loginTask = new LoginTask(this, Utils.getEmail(this), Utils.getPassword(this), sMommy.getID(), false);
            // showDialog is false, so on success LoginTask itself marks the user logged in and
            // syncs instead of calling this onSuccess again. A failed login still comes back
            // through onFailure. The ID passed is the one just set from the registration response.
            loginTask.execute();

            // Set result as successful
            setResult(RESULT_OK);
        }
    }

    /**
     * requestWindowFeature must come before setContentView, and the theme is set before the layout
     * is inflated so the views pick it up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set base theme
        setTheme(sMommy.getTheme());

        // Set the content view
        setContentView(R.layout.register);

        // Set up button listeners
        mRegisterButton = (Button) findViewById(R.id.button_register);
        mRegisterButton.setOnClickListener(this);
        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);

        // Format password input to show dots instead of plaintext
        EditText passwordInput = (EditText) findViewById(R.id.password_input);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each session opened here is closed in onStop, where the timed "Register" event also
        // ends, so the two methods must stay paired.
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Register", true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.endTimedEvent("Register");
        FlurryAgent.onEndSession(this);
    }

    /**
     * Task for registering a new account
     */
    class RegisterTask extends AsyncTask<Void, Void, ResponseItem> {

        /**
         * Inner, non-static class, so it can call back into the enclosing Register through
         * Register.this and use its getString.
         */
        private final Context mContext;
        private final String mEmailAddress;
        private final String mPassword;
        private ProgressDialog mSpinner;

        RegisterTask(Context context, String emailAddress, String password) {
            this.mContext = context;
            mEmailAddress = emailAddress;
            mPassword = password;
        }

        @Override
        protected ResponseItem doInBackground(Void... params) {
            String baseURL = mContext.getString(R.string.register_URL);
            ResponseItem responseItem;
            try {
                // build the JSON object to be passed in the POST body
                JSONObject json = new JSONObject();
                json.put("email_address", mEmailAddress);
                json.put("password", mPassword);
                // Opts the new account into weekly emails, which matches the weekly_messages flag
                // set in onSuccess.
                json.put("send_weekly_emails", true);
                JSONObject baseJSON = new JSONObject();
                baseJSON.put("user", json);

                //fetch the json response from the server
                responseItem = Utils.fetchData(baseURL, baseJSON.toString());
            } catch (JSONException e) {
                Log.e("PREG_COMP_DROID", "doInBackground() - JSONException: " + e.getMessage());
                // With a null result, onPostExecute only dismisses the spinner, so the user sees
                // no message.
                responseItem = null;
            }
            return responseItem;
        }

        @Override
        protected void onPreExecute() {
            mSpinner = new ProgressDialog(mContext);
            mSpinner.setMessage(getString(R.string.registering_message));
            // Shown without the isFinishing check that LoginTask makes.
            mSpinner.show();
        }

        @Override
        protected void onPostExecute(ResponseItem responseItem) {
            super.onPostExecute(responseItem);

            try {
                // Any exception from dismissing is ignored, so the response is still processed.
                mSpinner.dismiss();
            } catch (Exception e) {
                // ignore failure to dismiss
            }

            // Process response item to check for success/failure
            if (responseItem != null) {
                if (responseItem.isSuccess()) {
                    // The title and message strings are passed on for the success dialog that
                    // onSuccess shows.
                    Register.this.onSuccess(responseItem, getString(R.string.SuccessAlertTitle), getString(R.string.RegisteringSuccessAlertMessage));
                } else {
                    // The failed response is passed on with its errors as received; no default
                    // message is filled in here.
                    Register.this.onFailure(responseItem);
                }
            }
        }
    }
}
