/*
 * Hosts the call screen and keeps a static reference to the latest created instance. An extra
 * CALLACTIVITY_ACTION equal to CALLACTIVITY_FINISH closes it, whether the extra arrives at
 * creation or through onNewIntent. Otherwise onCreate applies the status bar theme and orientation
 * preferences before super.onCreate, then registers itself.
 */
package com.welvono.fsci.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.controller.service.Settings2;

public class CallActivity extends Activity {
	/**
	 * Holds the last instance to reach the end of onCreate. Cleared when that instance is destroyed.
	 */
	private static Activity current = null;

	public static Activity getCurrent() {
		return current;
	}

	public static void setCurrent(Activity current) {
		CallActivity.current = current;
	}

	private void handleIntent(Intent intent) {
		Bundle b = intent.getExtras();
		FsciLog.logCaller();
		if (b != null) {
			FsciLog.logCaller();
			FsciLog.logDebug(b.getString("CALLACTIVITY_ACTION"));

			String action = b.getString("CALLACTIVITY_ACTION");

			if (action == null) {
			} else {
				if (action.equals("CALLACTIVITY_FINISH")) {
					finish();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		FsciLog.logCaller();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			FsciLog.logCaller();
			FsciLog.logDebug(b.getString("CALLACTIVITY_ACTION"));

			String action = b.getString("CALLACTIVITY_ACTION");

			if (action == null) {
			} else {
				if (action.equals("CALLACTIVITY_FINISH")) {
					finish();
					// super.onCreate must still run, or Android throws SuperNotCalledException.
					// Returning here also skips registering this instance as current.
					super.onCreate(savedInstanceState);
					return;
				}
			}
		}

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The theme is set before super.onCreate so it applies when the window is set up.
		if (sharedPrefs.getBoolean("showStatusBar", false)) {
			this.setTheme(android.R.style.Theme_NoTitleBar);
		}

		int orientationMode = Settings2.getOrientationMode(this);

		// Mode 1 forces portrait and mode 2 forces landscape; any other value leaves the
		// orientation unchanged.
		if (orientationMode == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (orientationMode == 2) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		super.onCreate(savedInstanceState);
		setCurrent(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FsciLog.logCaller();

		handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// The comparison keeps an older instance, destroyed after a newer one registered, from
		// clearing the newer reference.
		if (getCurrent() == this) {
			setCurrent(null);
		}
		super.onDestroy();
	}
}
