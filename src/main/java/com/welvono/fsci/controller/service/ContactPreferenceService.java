/*
 * Reads and writes per-entity settings in the app's default SharedPreferences. The getters fall
 * back to the caller's default when the stored value cannot be read, for example when the key
 * holds another type. Setters commit synchronously, and clearAll removes every key under one
 * entity's prefix in a single commit.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.model.ContactEntity;

import java.util.Iterator;
import java.util.Map;

/**
 * Per-entity settings live in the default SharedPreferences under contact.getFileName(key), so each
 * entity has its own key prefix.
 */
public class ContactPreferenceService {
	/**
	 * Key names passed as key, each stored under contact.getFileName(key).
	 */
	public static final String VIDEO_PATH = "pVideoPath";
	public static final String VIDEO_ZOOM = "pVideoZoom";
	public static final String VIDEO_DX = "pVideoDx";
	public static final String VIDEO_DY = "pVideoDy";

	public static boolean getBoolean(Context context, ContactEntity contact, String key, boolean def) {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			def = sp.getBoolean(contact.getFileName(key), def);
		} catch(Exception e) {
		}
		return def;
	}
	
	public static long getLong(Context context, ContactEntity contact, String key, long def) {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			def = sp.getLong(contact.getFileName(key), def);
		} catch(Exception e) {
		}
		return def;
	}
	
	public static void setString(Context context, ContactEntity contact, String key, String v) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(contact.getFileName(key), v);
		ed.commit();
	}
	
	public static void setBoolean(Context context, ContactEntity contact, String key, boolean value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(contact.getFileName(key), value);
		ed.commit();
	}
	
	public static void setLong(Context context, ContactEntity contact, String key, long value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		ed.putLong(contact.getFileName(key), value);
		ed.commit();
	}
	
	public static String getString(Context context, ContactEntity contact, String key, String def) {
		try {
			// A null contact returns def here. The other getters reach the same result through
			// their catch, while the setters throw.
			if(contact != null) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				def = sp.getString(contact.getFileName(key), def);
			}
		} catch(Exception e) {
		}
		return def;
	}
	
	public static void setFloat(Context context, ContactEntity contact, String key, Float value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor ed = sp.edit();
		// Float.MIN_VALUE is the stored marker for null, and getFloat maps it back. A real value
		// equal to Float.MIN_VALUE therefore cannot be kept and reads back as null.
		if(value == null) {
			ed.putFloat(contact.getFileName(key), Float.MIN_VALUE);
		} else {
			ed.putFloat(contact.getFileName(key), value);
		}
		ed.commit();
	}

	public static Float getFloat(Context context, ContactEntity contact, String key, Float def) {
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			// A null def becomes the marker, so a missing key with a null default returns null. If
			// reading throws, def is returned without that mapping.
			float res = sp.getFloat(contact.getFileName(key), (def == null) ? Float.MIN_VALUE : def);
			if(res != Float.MIN_VALUE) {
				return new Float(res);
			} else {
				return null;
			}
		} catch(Exception e) {
		} 
		return def;
	}

	public static void clearAll(Context context, ContactEntity contact) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Map<String, ?> map = sp.getAll();
		Iterator<?> it = map.entrySet().iterator();
		SharedPreferences.Editor edit = sp.edit();
	    while (it.hasNext()) {
	    	@SuppressWarnings("unchecked")
			Map.Entry<String, ?> pairs = (Map.Entry<String, ?>) it.next();
	    	// getFileName("") yields the entity's prefix. Removals are queued on one editor while
	    	// iterating the getAll snapshot, then applied by the single commit.
	    	if(pairs.getKey().startsWith(contact.getFileName(""))) {
		        edit.remove(pairs.getKey());
	    	}
	    }
	    edit.commit();
	}
}
