/*
 * Reschedules the daily message alarm when this receiver gets a broadcast, because scheduled
 * AlarmManager alarms do not survive a device restart.
 */
package com.braririx.companion.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver  extends BroadcastReceiver {
    private static final String TAG = "pregcomp.BootReceiver";
    public static boolean DEBUG = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DEBUG)
            Log.d(TAG, "BootReceiver setting notification alarm.");
        // This also honours the "daily_messages" preference, since setNotificationAlarm reads it.
        AlarmReceiver.setNotificationAlarm(context);
    }

}
