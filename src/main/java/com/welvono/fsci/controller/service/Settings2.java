/*
 * Typed accessors for the app's settings in the default shared preferences, each with its own key
 * and default. Readers fetch the preferences on every call, so they see the latest stored value.
 * Writers go through an editor and call commit, which writes synchronously before returning.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import com.welvono.fsci.model.ThemeInfo2;

public class Settings2 {

	public static int getCameraMode(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);

		// Stored as a string with a default of "0". A non-numeric value makes Integer.valueOf
		// throw NumberFormatException to the caller.
		return Integer.valueOf(options.getString("pCameraMode", "0"));
	}

	public static String getDesignFont(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns the "@FONT_DEVICE" marker when no font has been chosen.
		return options.getString("pDesignFont", "@FONT_DEVICE");
	}

	public static boolean isNotificationEnabled(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getBoolean("pNotification2", false);
	}

	public static int getUsageNumber(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getInt("pUsageNumber", 0);
	}

	public static void incrementUsageNumber(Context context) {
		// Reads and then writes. The count starts at 0, so the first call stores 1.
		putInt(context, "pUsageNumber", getUsageNumber(context) + 1);
	}

	public static void setLastInterstitial(Context context, long lastInterstitial) {
		putLong(context, "pLastInterstitial", lastInterstitial);
	}

	public static ThemeInfo2 getTheme(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		// The theme is null when never chosen, and the name defaults to an empty string.
		String theme = options.getString("pTheme", null);
		String name = options.getString("pThemeName", "");

		return new ThemeInfo2(theme, name);
	}

	public static int getChangeLogVersion(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getInt("pChangeLogVersion", 0);
	}

	public static String getString(Context context, String key, String defaultValue) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getString(key, defaultValue);
	}

	public static void setChangeLogVersion(Context context, int changeLogVersion) {
		putInt(context, "pChangeLogVersion", changeLogVersion);
	}

	public static void setShowPreviewHint(Context context, boolean show) {
		putBoolean(context, "pShowPreviewHint", show);
	}

	public static boolean isSpeakerIncomingCalls(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getBoolean("pSpeakerIncomingCalls", false);
	}

	public static boolean isSpeakerOutgoingCalls(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getBoolean("pSpeakerOutgoingCalls", false);
	}

	public static boolean isShowPreviewHint(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getBoolean("pShowPreviewHint", true);
	}

	public static void setDesignFont(Context context, String designFont) {
		// Unlike the put helpers, this setter also resets DesignStyler before committing the font.
		DesignStyler.reset();
		SharedPreferences.Editor e = getEditor(context);
		e.putString("pDesignFont", designFont);
		e.commit();
	}

	public static boolean isRunOnStartup(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getBoolean("pRunOnStartup", true);
	}

	public static boolean canDisplayComment(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		return options.getBoolean("pCanDisplayComment", true);
	}

	public static void disableCommentDisplay(Context context) {
		putBoolean(context, "pCanDisplayComment", false);
	}

	public static int getOrientationMode(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to 1 if the stored string is not numeric. The stored default is
		// SCREEN_ORIENTATION_PORTRAIT, whose platform value is also 1.
		int orientationMode = 1;
		try {
			orientationMode = Integer.valueOf(options.getString("pOrientationMode", String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)));
		} catch (Exception e) {
		}
		return orientationMode;
	}

	public static long getLastInterstitial(Context context) {
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(context);
		// 0 means no interstitial time has been recorded.
		return options.getLong("pLastInterstitial", 0);
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		// Returns a new editor on each call, and its changes apply only when commit is called.
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	public static void putInt(Context context, String key, int value) {
		SharedPreferences.Editor e = getEditor(context);
		e.putInt(key, value);
		// commit writes synchronously, and its boolean result is ignored here and in the other put
		// helpers.
		e.commit();
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences.Editor e = getEditor(context);
		e.putLong(key, value);
		e.commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor e = getEditor(context);
		e.putBoolean(key, value);
		e.commit();
	}
}
