/*
 * Handles an incoming SMS when both the SMS switch and the master switch are on. It rebuilds the
 * messages from the intent's raw PDUs, joins their bodies in order into one text and takes the
 * sender from the first part. It then asks CallController to show that number and text. A sender
 * address containing '@' is not shown.
 */
package com.welvono.fsci.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;

import com.welvono.fsci.controller.constant.Constantes;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.storage.FsciLog;

public class SMSReceiver extends BroadcastReceiver {
    
	/**
	 * Returns null when the extras or the pdus entry are missing, because the exception is caught
	 * before the array is created.
	 */
	private SmsMessage[] getSmsMessages(Intent intent) {
		SmsMessage[] smsMessage = null;
		try {
			Bundle bundle = intent.getExtras();
			Object[] smsExtra = (Object[]) bundle.get("pdus");
			// One SmsMessage per PDU; a long text arrives as several PDUs that the caller joins.
			smsMessage = new SmsMessage[smsExtra.length];
			for (int i = 0; i < smsExtra.length; ++i) {
				smsMessage[i] = SmsMessage.createFromPdu((byte[]) smsExtra[i]);
			}
		} catch (Exception e) {
			FsciLog.logError("fail", e);
		}
		return smsMessage;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	if (!preferences.getBoolean("pIncomingSMS", true)) {
    		return;
    	}
    	
    	if (!preferences.getBoolean(Constantes.PARAM_RUN_ON_STARTUP, true)) {
    		return;
    	}
    	
    	try {
    		String incomingNumber = null;
    		StringBuilder bodyText = new StringBuilder();
    		
            // Any other action leaves incomingNumber null, so nothing is shown.
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
               Bundle bundle = intent.getExtras();
               if (bundle != null) {
                  // If getSmsMessages returned null this loop throws, and the outer catch logs it.
                  for (SmsMessage smsMessage : getSmsMessages(intent)) {
                	  // Only the first part's sender is kept while every part's body is appended,
                	  // e.g. parts "Hel" and "lo" from one number give "Hello".
                	  if (incomingNumber == null)
                		  incomingNumber = smsMessage.getDisplayOriginatingAddress();
                	  String msg = smsMessage.getDisplayMessageBody();
                	  bodyText.append(msg);
                  }
               }
            } 
            
            // Nothing is shown when no sender was read or the address contains '@'.
            if (incomingNumber != null && !incomingNumber.contains("@")){
            	CallController callController = CallController.getInstance(context.getApplicationContext());
            	Analytics.trackEvent(context, "CAT_FSCI_SERVICE", "ACTION_RECEIVER", "incomingSMS");
            	// The joined body goes in as the third argument; the second is false, as for
            	// incoming calls.
            	callController.showIncomingCall(incomingNumber, false, bodyText.toString(), false, null);
            }
		} catch (Exception e) {
			FsciLog.logError("Erreur sur reception SMS", e);
		}
    }
}
