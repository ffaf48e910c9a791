/*
 * Settings screen for a theme. When it is destroyed, it copies every supported value from its
 * default SharedPreferences into the store named after the package plus "_fscipreferences".
 * GenericThemeBase opens that same store through a package context to read the settings.
 */
package com.welvono.themekernel.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class GenericThemeSettingsActivity extends PreferenceActivity {
	private SharedPreferences.Editor ed;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Because the copy runs on destroy, values changed here reach the shared store only after the
	 * screen closes.
	 */
	public void onDestroy() {
		super.onDestroy();
		String pck = getPackageName();

		// *** Copy local SharedPreferences to FSCI's
		try {
			Log.d("THEME", "pckf = " + pck+"_fscipreferences");
			Context sContext = createPackageContext(pck, Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
			// Opened with MODE_WORLD_READABLE under this package's own context, using the same
			// name that GenericThemeBase builds.
			SharedPreferences sp2 = sContext.getSharedPreferences(pck+"_fscipreferences", Context.MODE_WORLD_READABLE); 
			Log.d("THEME",sp2.toString());
			ed = sp2.edit();
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			Map<String,?> mp = sp.getAll();
	
			Set<?> ss = mp.entrySet();
			Iterator<?> it = ss.iterator();
			// The copy only adds and overwrites: a key deleted from the default preferences stays
			// in the target store.
			while(it.hasNext()) {
				Map.Entry<String, ?> pairs  = (Map.Entry<String, ?>)it.next();
				String key = (String)pairs.getKey();
				if (key != null) {
					Object value = pairs.getValue();
	                if (value != null) {
	                	
	                	// Only Boolean, Float, Long, Integer and String values are copied; entries
	                	// of any other type, and entries with a null key or value, are skipped.
	                	if (value.getClass().equals(Boolean.class)) {
	                		ed.putBoolean(key, (Boolean)value);
	                	}
	                	
	                	if (value.getClass().equals(Float.class)) {
	                		ed.putFloat(key, (Float)value);
	                	} 

	                	if (value.getClass().equals(Long.class)) {
	                		ed.putLong(key, (Long)value);
	                	} 

	                	if (value.getClass().equals(Integer.class)) {
	                		ed.putInt(key, (Integer)value);
	                	} 

	                	if (value.getClass().equals(String.class)) {
	                		ed.putString(key, (String)value);
			                Log.d("THEME", key+" = "+(String)value);
	                	} 
	                }
				}
	        }
	        	
			// Nothing is written unless the whole loop finishes, because an exception jumps past
			// commit straight to the log call.
			ed.commit();
		} catch(Exception e) {
			// Cannot access FSCIs Preferences
			Log.e("THEME", "Cannot copy settings to " + pck + "_fscipreferences", e);
		}
	}
}
