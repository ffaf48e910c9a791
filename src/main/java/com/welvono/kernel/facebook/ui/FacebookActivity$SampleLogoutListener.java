/*
 * Session logout listener registered by loginWithAppId; it only keeps the FacebookActivity it was
 * given.
 */
package com.welvono.kernel.facebook.ui;

public class FacebookActivity$SampleLogoutListener implements SessionEvents$LogoutListener {
	final FacebookActivity activity;

	public FacebookActivity$SampleLogoutListener(FacebookActivity activity) {
		this.activity = activity;
	}
}
