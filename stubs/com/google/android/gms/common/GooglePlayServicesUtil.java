/*
 * Stand-in for Google Play services: reports the services as present (0, SUCCESS), so that the
 * app goes on to its billing check, which the billing stand-in answers.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
