/*
 * Session auth listener registered by loginWithAppId; it only keeps the FacebookActivity it was
 * given.
 */
package com.welvono.kernel.facebook.ui;

public class FacebookActivity$SampleAuthListener implements SessionEvents$AuthListener {
	final FacebookActivity activity;

	public FacebookActivity$SampleAuthListener(FacebookActivity activity) {
		this.activity = activity;
	}
}
