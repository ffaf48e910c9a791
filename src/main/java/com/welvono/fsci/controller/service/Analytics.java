/*
 * Gates analytics calls on the user's "allowAnalytics" preference, which defaults to true. The
 * preference is read once through the default shared preferences and then cached in a static field
 * for the life of the process.
 */
package com.welvono.fsci.controller.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Analytics {
	/**
	 * Null until the first check and afterwards holds the cached choice, so later edits to the
	 * preference are not seen by this class.
	 */
	static Boolean allowAnalytics = null;

	public static void trackActivity(Activity activity) {
		if (!isAnalyticsAllowed(activity))
			return;
	}

	public static void trackEvent(Context context, String category, String action, String label) {
		if (!isAnalyticsAllowed(context))
			return;
	}

	public static void trackEvent(Context context, String category, String action, long value) {
		if (!isAnalyticsAllowed(context))
			return;
	}

	private static boolean isAnalyticsAllowed(Context context) {
		if (allowAnalytics == null) {
			SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
			allowAnalytics = options.getBoolean("allowAnalytics", true);
		}

		return allowAnalytics;
	}
}
