/*
 * Stand-in for the app's holder of the Facebook SDK objects (not part of the SDK): the shared
 * Facebook object and its runner that each share replaces.
 */
package com.facebook.android;

public class FBHelper {
	public static Facebook mFacebook;
	public static AsyncFacebookRunner mAsyncRunner;
}
