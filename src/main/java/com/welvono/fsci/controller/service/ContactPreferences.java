/*
 * Typed read and write helpers for preferences that belong to a single contact or group in the
 * default SharedPreferences. Each key is passed through entity.getFileName, so the same key name
 * is stored separately for each entity. Getters catch all exceptions and fall back to the default,
 * and setters write with commit.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.model.ContactEntity;

public class ContactPreferences {

	/**
	 * A failed read, for example when the stored value has another type and SharedPreferences
	 * throws ClassCastException, returns defValue.
	 */
	public static long getLongPref(Context context, ContactEntity entity, String key, long defValue) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			defValue = prefs.getLong(entity.getFileName(key), defValue);
		} catch (Exception e) {
		}
		return defValue;
	}

	public static void putFloatPref(Context context, ContactEntity entity, String key, Float value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// A null value is stored as the Float.MIN_VALUE sentinel, which getFloatPref turns back
		// into null. A genuine Float.MIN_VALUE is also read back as null.
		if (value == null)
			editor.putFloat(entity.getFileName(key), Float.MIN_VALUE);
		else
			editor.putFloat(entity.getFileName(key), value.floatValue());
		// commit writes synchronously, so later reads see the new value.
		editor.commit();
	}

	public static void putStringPref(Context context, ContactEntity entity, String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(entity.getFileName(key), value);
		editor.commit();
	}

	public static boolean getBooleanPref(Context context, ContactEntity entity, String key, boolean defValue) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			defValue = prefs.getBoolean(entity.getFileName(key), defValue);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * A missing key with a null default reads the sentinel and returns null. A missing key with a
	 * default of 2.5 returns 2.5. On an exception the default is returned unchanged.
	 */
	public static Float getFloatPref(Context context, ContactEntity entity, String key, Float defValue) {
		Float returnValue = defValue;
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			float result = prefs.getFloat(entity.getFileName(key), defValue == null ? Float.MIN_VALUE : defValue);
			if (result != Float.MIN_VALUE) {
				returnValue = new Float(result);
			} else {
				returnValue = null;
			}
		} catch (Exception e) {
		}
		return returnValue;
	}

	/**
	 * A null entity returns defValue without reading preferences.
	 */
	public static String getStringPref(Context context, ContactEntity entity, String key, String defValue) {
		if (entity != null)
			try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				defValue = prefs.getString(entity.getFileName(key), defValue);
			} catch (Exception e) {
			}
		return defValue;
	}

	public static void putLongPref(Context context, ContactEntity entity, String key, long value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(entity.getFileName(key), value);
		editor.commit();
	}

	public static void putBooleanPref(Context context, ContactEntity entity, String key, boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(entity.getFileName(key), value);
		editor.commit();
	}

}
