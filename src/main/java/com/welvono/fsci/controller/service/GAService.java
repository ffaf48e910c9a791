/*
 * Reads the user's analytics opt-in and exposes static tracking entry points, each of which checks
 * that opt-in first. The string constants are the category and action names that callers pass in,
 * such as the license callback.
 */
package com.welvono.fsci.controller.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;

public class GAService {

	public static final String CAT_FSCI_SERVICE = "CAT_FSCI_SERVICE";
	public static final String CAT_UNLOCK = "CAT_UNLOCK";
	public static final String CAT_PREFERENCES = "CAT_PREFERENCES";
	public static final String CAT_AD="CAT_AD";
	public static final String CAT_COMMENT="CAT_COMMENT";
	public static final String CAT_CONTACTEDIT="CAT_CONTACTEDIT";
	public static final String CAT_CONTACT_SERVICE = "CAT_CONTACT_SERVICE";
	
	public static final String ACTION_BUTTON = "ACTION_BUTTON";
	public static final String ACTION_RECEIVER = "ACTION_RECEIVER";
	public static final String ACTION_INTENT = "ACTION_INTENT";
	public static final String ACTION_RESULT = "ACTION_RESULT";
	
	/**
	 * Null means the "allowAnalytics" preference has not been read yet. After the first read the
	 * value is cached for the life of the process, so later changes to the preference are not seen
	 * until the class is loaded again.
	 */
	static Boolean allowGA = null;	
	private static boolean allowGA(Context unlockActivity){
		if (allowGA==null){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(unlockActivity);
			// A missing preference counts as consent, so analytics is on by default.
			allowGA = sp.getBoolean("allowAnalytics", true);
		}
		return allowGA;
	}
	
	private static EasyTracker getTracker(Context context){
		return EasyTracker.getInstance(context);
	}
	
	public static void trackEvent(Context context, String category, String action, String label, Long value){
		if (allowGA(context))
		{
		}
	}
	public static void trackEvent(Context context, String category, String action, String label){
		if (allowGA(context))
		{
		}
	}
	
	public static void trackView(Context context, String action){
		if (allowGA(context))
		{
		}
	}
	
	public static void activityStart(Activity unlockActivity){
		if (allowGA(unlockActivity))
		{
		}
	}
	public static void trackTiming(Context context, String cat, String name, long time ) {
		if (allowGA(context))
		{
		}
	}
	
}
