package com.braririx.companion;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
