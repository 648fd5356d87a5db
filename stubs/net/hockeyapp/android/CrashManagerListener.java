/*
 * Stand-in for the HockeyApp crash-report SDK (the service is retired): the listener that the
 * app hands to CrashManager.
 */
package net.hockeyapp.android;

public abstract class CrashManagerListener {
    public Boolean onCrashesFound() {
        return false;
    }
}
