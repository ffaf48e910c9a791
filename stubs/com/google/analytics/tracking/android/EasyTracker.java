/*
 * Stand-in for the Google Analytics SDK (an analytics service, not rebuilt here): a tracker that
 * records nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}
}
