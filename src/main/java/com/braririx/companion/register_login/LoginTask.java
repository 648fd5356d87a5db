/*
 * Logs a user in off the main thread. It posts the email address and password as a JSON "user"
 * object to the login URL with a Basic authorization header, with a progress dialog shown during
 * the request. Back on the main thread, it saves a header rebuilt with the server's user ID. With
 * showDialog set, the caller's listener decides what follows success; without it, the task marks
 * the user logged in and starts a sync itself. Non-success responses go to the listener's
 * onFailure, and a null response is dropped.
 */
package com.braririx.companion.register_login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.APIHelperListener;
import com.braririx.companion.network.ResponseItem;
import com.braririx.companion.network.SyncHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, ResponseItem> {

    private static final boolean DEBUG = false;

    private final Activity mContext;
    private final APIHelperListener apiHelperListener;
    private final String mEmailAddress;
    private final String mPassword;
    private final int mId;
    private final boolean mShowDialog;
    private ProgressDialog mSpinner;
    private String mAuthentication;

    /**
     * The Activity is cast to APIHelperListener here, so passing one that does not implement it
     * throws ClassCastException at construction.
     */
    LoginTask(Activity context, String emailAddress, String password, int id, boolean showDialog) {
        this.mContext = context;
        apiHelperListener = (APIHelperListener) context;
        mEmailAddress = emailAddress;
        mPassword = password;
        mId = id;
        mShowDialog = showDialog;
    }

    @Override
    protected ResponseItem doInBackground(Void... params) {
        String baseURL = mContext.getString(R.string.login_URL);
        ResponseItem responseItem;
        try {
            // build the JSON object to be passed in the POST body
            JSONObject json = new JSONObject();
            json.put("email_address", mEmailAddress);
            json.put("password", mPassword);
            JSONObject baseJSON = new JSONObject();
            baseJSON.put("user", json);

            // fetch the json response from the server
            String userColonPass = mId + "_" + mEmailAddress + ":" + mPassword;
            mAuthentication = "Basic " + Base64.encodeToString(userColonPass.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            // Stored before the request so onPostExecute can read the same email and password back
            // when it rebuilds the header.
            Utils.setEmailPassword(mEmailAddress, mPassword, mContext);

            responseItem = Utils.fetchData(baseURL, mAuthentication, baseJSON.toString());
        } catch (JSONException e) {
            Log.e("PREG_COMP_DROID", "doInBackground() - JSONException: " + e.getMessage());
            // With a null result, onPostExecute only dismisses the spinner, so the user sees no
            // message.
            responseItem = null;
        }
        return responseItem;
    }

    @Override
    protected void onPreExecute() {
        mSpinner = new ProgressDialog(mContext);
        mSpinner.setMessage(mContext.getString(R.string.loading_message));

        // The spinner is only shown while the Activity is not finishing, since a dialog cannot be
        // shown for a closing window.
        if (!mContext.isFinishing())
            mSpinner.show();
    }

    @Override
    protected void onPostExecute(ResponseItem responseItem) {
        super.onPostExecute(responseItem);

        try {
            // Any exception from dismissing is ignored, so the response is still handled.
            mSpinner.dismiss();
        } catch (Exception e) {
            // ignore failure to dismiss
        }

        if (responseItem != null) {
            if (responseItem.isSuccess()) {
                // If logging in succeeded, save authentication
                String userColonPass = responseItem.getID() + "_" + Utils.getEmail(mContext) + ":" + Utils.getPassword(mContext);
                // The header is rebuilt with the server-issued ID in place of the ID sent with the
                // request.
                mAuthentication = "Basic " + Base64.encodeToString(userColonPass.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                setAuthentication();

                if (mShowDialog) {
                    apiHelperListener.onSuccess(responseItem, mContext.getString(R.string.SuccessAlertTitle), mContext.getString(R.string.LoggingInSuccessAlertMessage));
                } else {
                    // This path does what the listener's onSuccess would otherwise trigger: it
                    // flags the user as logged in and starts a sync.
                    SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit();
                    editor.putBoolean("logged_in", true);
                    editor.commit();

                    SyncHelper syncHelper = SyncHelper.getInstance(mContext);
                    syncHelper.sync();
                }
            } else {
                // A failed response with no error list gets a default account-not-found message,
                // so the listener always has an error to show.
                if (responseItem.getErrors() == null) {
                    // Set error message
                    ArrayList<String> errors = new ArrayList<String>();
                    errors.add(mContext.getString(R.string.LogInAccountNotFoundMessage));
                    responseItem.setErrors(errors);
                }

                apiHelperListener.onFailure(responseItem);
            }
        }
    }

    /**
     * save authentication header in shared preferences for future API calls
     */
    public void setAuthentication() {
        // commit writes synchronously, so the header is stored before the success callbacks after
        // setAuthentication run.
        SharedPreferences.Editor editor = mContext.getSharedPreferences(mContext.getString(R.string.preferences_name), Context.MODE_PRIVATE).edit();
        editor.putString("authentication", mAuthentication);
        editor.commit();
    }
}
