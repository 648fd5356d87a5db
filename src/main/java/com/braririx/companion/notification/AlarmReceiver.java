/*
 * Posts a daily notification with the message for the current day of pregnancy and keeps the daily
 * alarm going. setNotificationAlarm reads the "daily_messages" preference, cancels any pending
 * alarm and schedules a one-shot wake-up broadcast back to this receiver at the next 09:05. When
 * that broadcast arrives, onReceive shows the notification and then schedules the following alarm,
 * so each alarm sets up the next one. The schedule and the cancel both build their PendingIntent
 * from this class and NOTIFIER_ID, and that match is what lets a cancel reach the scheduled alarm.
 */
package com.braririx.companion.notification;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Splash;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "pregcomp.AlarmReceiver";
    /**
     * Request code shared by the schedule and the cancel PendingIntents; changing it in one place
     * alone would stop cancelNotificationAlarm from finding the scheduled alarm.
     */
    public static final int NOTIFIER_ID = 42;
    private final static boolean DEBUG = false;
    private final static boolean JUST_CHECKING = false;

    /**
     * Shows today's message first, then reschedules. AlarmManager.set fires only once, so without
     * the reschedule the messages would stop after one day.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
        setNotificationAlarm(context);
    }

    @SuppressLint("SimpleDateFormat")
    public static void setNotificationAlarm(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "Pregnancy Companion Preferences", Context.MODE_PRIVATE);
        // Daily messages are on unless the user has stored false for this key.
        boolean notify = prefs.getBoolean("daily_messages", true);

        // Any pending alarm is cleared first, so turning the preference off stops the alarms and
        // turning it on never leaves two alarms queued.
        cancelNotificationAlarm(context);
        if (notify) {
            int hour = 9;
            int minute = 5;
            if (hour >= 0 && minute >= 0) {
                long nextUpdateTimeMillis;
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                long currentTimeMillis = System.currentTimeMillis();
                nextUpdateTimeMillis = calendar.getTimeInMillis();
                // If 09:05 has already passed today, the alarm moves to tomorrow. For example, at
                // 10:00 it is set to 09:05 the next day, also across a daylight-saving change.
                if (nextUpdateTimeMillis - currentTimeMillis < 0) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    nextUpdateTimeMillis = calendar.getTimeInMillis();
                }
                Intent intent = new Intent(context, AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context.getApplicationContext(), NOTIFIER_ID,
                        intent, 0);
                AlarmManager alarmManager = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock time and wakes the device, so the message is posted
                // even while the screen is off.
                alarmManager.set(AlarmManager.RTC_WAKEUP,
                        nextUpdateTimeMillis, pendingIntent);
            }
        }
    }

    public static void cancelNotificationAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, AlarmReceiver.class);
        // Builds the same broadcast intent and request code as setNotificationAlarm so the
        // AlarmManager can match it.
        PendingIntent pendingintent = PendingIntent.getBroadcast(context
                .getApplicationContext(), NOTIFIER_ID, serviceIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingintent);
    }

    public void showNotification(Context context) {
        Log.d(TAG, "showNotification");
        CharSequence contentTitle = context.getResources().getString(
                R.string.app_name);
        PregnancyHelper helper = new PregnancyHelper(context);
        int daysPregnant = 0;
        // If the day count cannot be computed, the error is logged and daysPregnant stays 0, so
        // the check below posts nothing.
        try {
            daysPregnant = helper.getDaysPregnant();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // Day 0 or a negative count posts no notification; only day 1 onward has a message.
        if (daysPregnant < 1) {
            Log.w(TAG, "daysPregnant too small : " + daysPregnant);
        } else {
            String contentText = PregnancyHelper.getInstance(context)
                    .getMessageForDay(daysPregnant);
            // A day with no message text also posts nothing.
            if (TextUtils.isEmpty(contentText)) {
                Log.w(TAG, "No message found for day " + daysPregnant);
                return;
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentTitle(contentTitle).setContentText(contentText)
                    .setAutoCancel(true).setSmallIcon(R.drawable.notification);

            // Tapping the notification opens Splash with the message text as the "message" extra.
            Intent intent = new Intent(context, Splash.class);
            intent.putExtra("message", contentText);
            // The request code is the day number, so each day gets its own PendingIntent;
            // FLAG_UPDATE_CURRENT replaces the extras if one for that day already exists.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    daysPregnant, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            // BigTextStyle lets the whole message show when the notification is expanded, not just
            // one truncated line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(contentText);
            builder.setStyle(bigTextStyle);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // daysPregnant is the notification id, so each day's message
            // gets its own notification
            notificationManager.notify(daysPregnant, builder.build());
        }
    }
}
