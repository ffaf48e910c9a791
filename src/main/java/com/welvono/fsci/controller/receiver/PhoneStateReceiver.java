/*
 * Follows the phone's call state across broadcasts and drives CallController. On RINGING it shows
 * the incoming-call window when enabled and marks that the phone rang. On OFFHOOK it gives the
 * controller the current context and clears the mark. On IDLE it uses the mark to choose between
 * closing the call window and, after a two-second wait, showing missed calls from
 * MissedCallManager. The static wasRinging flag is the only state shared between broadcasts, so
 * the outcome depends on the order the states arrive in.
 */
package com.welvono.fsci.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.welvono.fsci.controller.constant.Constantes;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.service.MissedCallManager;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.MissedCall;

public class PhoneStateReceiver extends BroadcastReceiver {

	/**
	 * Static so the value carries across broadcasts. RINGING sets it, OFFHOOK clears it, and IDLE
	 * reads it to tell a missed call (rang, never answered) from a finished call, then clears it.
	 */
	private static boolean wasRinging = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			FsciLog.logInfo("OnPhoneStateReceiver onReceive");

			String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			// Master switch; when it is off no state is handled and wasRinging keeps its old
			// value.
			final boolean isActive = settings.getBoolean(Constantes.PARAM_RUN_ON_STARTUP, true);
			
			if (!isActive)
				return;
			
			try {
				// If the intent has no state extra this call throws, and the inner catch logs it.
				if (extraState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
					if (settings.getBoolean("pIncomingCalls", true)) {
						String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
						CallController callController = CallController.getInstance(context.getApplicationContext());
						Analytics.trackEvent(context, "CAT_FSCI_SERVICE", "ACTION_RECEIVER", "incomingCall");
						callController.showForcedCall(number, false, false, null);
					}
					
					// Set even when the incoming window is turned off, so missed-call detection on
					// IDLE still works.
					wasRinging = true;
				}
				
				if (extraState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					FsciLog.logInfo("EXTRA_STATE_IDLE missed = " + wasRinging);
					// Phone went to IDLE state ==> either call is over or it was a missed call
					CallController callController = CallController.getInstance(context.getApplicationContext());
					// Trace: RINGING then IDLE leaves the flag true, so isCallOver is false and
					// the missed-call path runs; RINGING, OFFHOOK, IDLE clears it at OFFHOOK, so
					// the window is closed; an outgoing call (OFFHOOK, IDLE) also closes it.
					boolean isCallOver = !wasRinging;
					// Cleared before branching so a later IDLE without a new RINGING is taken as a
					// finished call.
					wasRinging = false;
				
					if (isCallOver)
						callController.closeOnCallActivity();
					else  {
						if (settings.getBoolean("pMissedCalls", true)) {
							// onReceive runs on the main thread, so this pause blocks it for two
							// seconds before the missed calls are read.
							SystemClock.sleep(2000);
							MissedCall[] missedCalls = MissedCallManager.getMissedCalls(context, false);
							// A null or empty result falls back to closing the window, the same as
							// when missed calls are turned off.
							if(missedCalls != null && missedCalls.length > 0) {
								FsciLog.logCaller();
								Analytics.trackEvent(context, "CAT_FSCI_SERVICE", "ACTION_RECEIVER", "missedCall");
								callController.showMissedCalls(missedCalls, true, null);
							} else {
								callController.closeOnCallActivity();
							}
						} else {
							callController.closeOnCallActivity();
						}
					}
				}
				
				if (extraState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					FsciLog.logInfo("CALL_STATE_OFFHOOK");
					
					CallController callController = CallController.getInstance(context.getApplicationContext());
					// Here the controller gets the receiver's own context, while getInstance above
					// was given the application context.
					callController.setContext(context);
					
					// Set flag in order to close window when back from off hook
					wasRinging = false;
				}
			} catch (Exception e) {
				FsciLog.logError("erreur sur changement detat de telephone", e);
			}
			
		} catch (Exception e) {
			// Covers failures outside the state handling, such as reading the preferences.
			FsciLog.logError("erreur sur emission d'appel", e);
		}
		
		FsciLog.logInfo("fin de onReceive");
		return;
	}
}
