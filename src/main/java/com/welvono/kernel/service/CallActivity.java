/*
 * Closes itself when its launching or re-delivered intent carries the extra "CALLACTIVITY_ACTION"
 * set to "CALLACTIVITY_FINISH". Otherwise it applies a no-title theme when the "showStatusBar"
 * preference is true.
 */
package com.welvono.kernel.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.welvono.kernel.tools.LOG;

public class CallActivity extends Activity {

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		LOG.trace();

		Bundle b = intent.getExtras();
		LOG.trace();
		if (b != null) {
			LOG.trace();
			LOG.log(b.getString("CALLACTIVITY_ACTION"));

			String action = b.getString("CALLACTIVITY_ACTION");
			if (action != null && action.equals("CALLACTIVITY_FINISH")) {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.trace();

		Bundle b = getIntent().getExtras();
		if (b != null) {
			LOG.trace();
			LOG.log(b.getString("CALLACTIVITY_ACTION"));

			String action = b.getString("CALLACTIVITY_ACTION");
			if (action != null && action.equals("CALLACTIVITY_FINISH")) {
				finish();
				// super.onCreate is still called on this early-exit path, because an Activity must
				// call it even when it is already finishing.
				super.onCreate(savedInstanceState);
				return;
			}
		}

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean mustShowNotifBar = settings.getBoolean("showStatusBar", false);
		if (mustShowNotifBar) {
			// The theme is set before super.onCreate so that it takes effect.
			setTheme(android.R.style.Theme_NoTitleBar);
		}

		super.onCreate(savedInstanceState);

	}

}
