/*
 * Handles the outgoing-call broadcast. When both the master switch and the outgoing-calls switch
 * are on (each defaults to true), it logs an analytics event and asks the shared CallController to
 * show its call window for the dialed number.
 */
package com.welvono.fsci.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.constant.Constantes;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.storage.FsciLog;

public class OutgoingCallReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
		FsciLog.logInfo("onCallReceiver");
	 	try {
        	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        	
        	boolean isActive = settings.getBoolean(Constantes.PARAM_RUN_ON_STARTUP, true);
        	// This key is a literal, not a Constantes field, and defaults to true, so the feature
        	// is on until the user turns it off.
        	boolean fsciForOutgoingCalls = settings.getBoolean("pOutgoingCalls", true);
        	if (isActive && fsciForOutgoingCalls) {
        		String dialed = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        		
        		// Passing the application context rather than the receiver's keeps a short-lived
        		// context out of the singleton lookup.
        		CallController callController = CallController.getInstance(context.getApplicationContext());
        		
        		Analytics.trackEvent(context, "CAT_FSCI_SERVICE", "ACTION_RECEIVER", "outgoingCall");
        		// The second argument is true here and false in PhoneStateReceiver's incoming-call
        		// path.
        		callController.showForcedCall(dialed, true, false, null);
        	}
        		
        } catch (Exception e) {
        	// Any failure, including a missing number extra, is logged and swallowed so the
        	// broadcast ends normally.
        	FsciLog.logError("erreur sur emission d'appel", e);
        }
    }
}
