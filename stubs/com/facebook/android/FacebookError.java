/*
 * Stand-in for the old Facebook Android SDK's FacebookError: an error answer from the service.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
