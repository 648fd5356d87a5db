/*
 * Shows a daily tip that reaches this activity as the "message" string extra of its launching
 * intent. The dialog is kept in a field shared by onResume, the button handler and onDestroy.
 */
package com.braririx.companion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

public class NotifierFragmentActivity extends AbstractPregComp {
    /**
     * Holds the last dialog shown, so a resume while it is still visible does not stack a second
     * copy, and so onDestroy can close it.
     */
    public AlertDialog dailyTip;

    /**
     * On each resume, shows the "message" extra as a non-cancelable dialog until it is dismissed,
     * unless it is still showing.
     */
    @Override
    protected void onResume() {
        super.onStart();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String message = extras.getString("message");
            if (!TextUtils.isEmpty(message) && (dailyTip == null || !dailyTip.isShowing())) {
                dailyTip = new AlertDialog.Builder(NotifierFragmentActivity.this).setMessage(message).setCancelable(false).setIcon(R.drawable.icon_pink)
                        .setPositiveButton("Thanks!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Removing the extra from the intent means later resumes find no message
                        // and show no dialog.
                        getIntent().removeExtra("message");
                    }
                }).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that may still be open so it does not outlive its activity.
        if (dailyTip != null) dailyTip.dismiss();
        super.onDestroy();
    }
}
