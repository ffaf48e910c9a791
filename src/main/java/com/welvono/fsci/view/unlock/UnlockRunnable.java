/*
 * Background job that calls verifyUnlockCode and turns the reply into a message for UnlockHandler,
 * logging one analytics result event per outcome.
 */
package com.welvono.fsci.view.unlock;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.storage.AppUtils;

class UnlockRunnable implements Runnable{
	final Handler handler;
	final UnlockActivity activity;
	final String mail;
	final String code;
	
	UnlockRunnable(UnlockActivity a, String m, String c, Handler h) {
		activity = a;
		mail = m;
		code = c;
		handler = h;
	}
	
	public void run() {
		String magikkey = activity.verifyUnlockCode(mail, code);
		// A null or empty reply is reported as a technical error. "E0" and "E1" each map to their
		// own message, and any other reply is treated as the key.
		if(magikkey==null || magikkey.equals("")){
			Analytics.trackEvent(activity, "CAT_UNLOCK", "ACTION_RESULT",
					"errTech");
			//Technical problem
			handler.sendMessage(handler.obtainMessage(1, R.string.errTech,  0));
		} else if(magikkey.equals("E0")){
			Analytics.trackEvent(activity, "CAT_UNLOCK", "ACTION_RESULT",
					"err0");
			handler.sendMessage(handler.obtainMessage(1, R.string.errE0,  0));
		} else if(magikkey.equals("E1")){
			Analytics.trackEvent(activity, "CAT_UNLOCK", "ACTION_RESULT",
					"err1");
			handler.sendMessage(handler.obtainMessage(1, R.string.errE1,  0));
		} else {
			Analytics.trackEvent(activity, "CAT_UNLOCK", "ACTION_RESULT",
					"ok");
			//Save
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("ppmagik", magikkey);
			editor.commit();
			
			// If isActivated returns true, the unlockKo message is shown and the screen stays
			// open. Otherwise a success message is sent, RESULT_OK is set and the screen finishes,
			// and GetFullActivity2 forwards that result under request code 2.
			if(AppUtils.isActivated(activity.activity)){
				handler.sendMessage(handler.obtainMessage(1, R.string.unlockKo,  0));
			} else {
				handler.sendEmptyMessage(0);
				activity.setResult(Activity.RESULT_OK);
				activity.activity.finish();
			}
		}
	}
}
