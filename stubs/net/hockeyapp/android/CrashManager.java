/*
 * Stand-in for the HockeyApp crash-report SDK (the service is retired): no crash reports are
 * kept or sent, so registering finds none.
 */
package net.hockeyapp.android;

import android.content.Context;

public class CrashManager {
    public static void register(Context context, String appIdentifier, CrashManagerListener listener) {
    }
}
