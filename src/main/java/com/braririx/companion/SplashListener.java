package com.braririx.companion;

/*
 * This is a listener for when the splash activity is done executing.
 * In case the sync is taking a long time, so the splash page waits for
 * it to finish before executing the first main activity in that chain.
 */
public interface SplashListener {

	/**
	 * Called when sync ends, so Splash can route if it waited.
	 */
	void onSyncDone();
	
}
