/*
 * Builds the usage settings screen. Before inflating its preference XML, it gives
 * pNotificationMode a default chosen from the SDK version if none is stored yet. It then attaches
 * the listener that starts ServiceLauncher to the pNotification2 entry.
 */
package com.welvono.fsci.view.preferences;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;

public class PreferencesUsage extends PreferencesBaseActivity {

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
	
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	
        // The mode is stored as a string, and "-1" stands for "never set". For example, the
        // default becomes "0" on SDK 14 and "1" on SDK 15 or later.
        if ( Integer.valueOf( prefs.getString("pNotificationMode", "-1")) == -1) {
            Editor editor = prefs.edit();
            editor.putString("pNotificationMode", AppUtils.getSdkVersion() <15 ?"0" : "1");
            // Committing before addPreferencesFromResource means the inflated list preference
            // picks up this stored value.
            editor.commit();
        }

        addPreferencesFromResource(R.xml.preferences_usage);

        Preference pr = (Preference)findPreference("pNotification2");
        pr.setOnPreferenceClickListener(new UsageClickListener(this));
    }
}
