package com.welvono.fsci.view.preferences;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * Base of the settings screens: a preference screen under the action bar. Each screen adds its
 * preferences from its own XML resource in onCreate.
 */
public abstract class PreferencesBaseActivity extends SherlockPreferenceActivity {
}
