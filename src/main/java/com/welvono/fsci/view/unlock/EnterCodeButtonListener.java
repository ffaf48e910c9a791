/*
 * Logs the tap on the unlock button, then opens UnlockActivity for a result under request code 2,
 * which GetFullActivity2 handles.
 */
package com.welvono.fsci.view.unlock;

import android.content.Intent;
import android.view.View;

import com.welvono.fsci.controller.service.Analytics;

class EnterCodeButtonListener implements View.OnClickListener {
	final GetFullActivity2 activity;
	
	EnterCodeButtonListener(GetFullActivity2 a){
    	activity = a;
    }

	public void onClick(View v) {
		Analytics.trackEvent(activity, "CAT_UNLOCK", "ACTION_BUTTON",
				"enterCode");
		// activity.activity is GetFullActivity2 itself, set in its onCreate.
		Intent intent = new Intent(activity.activity, UnlockActivity.class);
		activity.startActivityForResult(intent, 2);
		
	}

}
