/*
 * Stand-in for the Flurry analytics SDK: it sends nothing anywhere and only logs the calls.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Calls reach logcat only after setLogEvents(true); the timed flag is ignored, unlike Flurry,
 * which times events until endTimedEvent.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean sLogEvents = false;

    private FlurryAgent() {
    }

    public static void setLogEvents(boolean logEvents) {
        sLogEvents = logEvents;
    }

    public static void onStartSession(Context context, String apiKey) {
        log("start session");
    }

    public static void onEndSession(Context context) {
        log("end session");
    }

    public static void logEvent(String eventId) {
        log(eventId);
    }

    public static void logEvent(String eventId, boolean timed) {
        log(eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log(eventId + " " + parameters);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        log(eventId + " " + parameters);
    }

    public static void endTimedEvent(String eventId) {
        log("end " + eventId);
    }

    private static void log(String message) {
        if (sLogEvents) Log.d(TAG, message);
    }
}
