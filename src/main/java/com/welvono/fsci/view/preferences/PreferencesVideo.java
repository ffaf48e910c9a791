package com.welvono.fsci.view.preferences;

import android.os.Bundle;

import com.welvono.fsci.R;

/**
 * Screen built only from the video preference XML, with no listeners.
 */
public class PreferencesVideo extends PreferencesBaseActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_video);
	}
}
