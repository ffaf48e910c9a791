/*
 * Handles incoming SMS broadcasts when "pIncomingSMS" and "pRunOnStartup" are both on. The PDUs in
 * the extras are turned into messages, their bodies are joined in order, and the sender is taken
 * from the last message. The result goes to FSCIService.onIncomingCall, after which an
 * SmsNotifyThread is started.
 */
package com.welvono.kernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.gsm.SmsMessage;

import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.service.TrackerService;
import com.welvono.kernel.tools.LOG;

public class SMSReceiver extends BroadcastReceiver {
	
	/**
	 * Returns null when the extras or the "pdus" entry is missing; if one PDU fails to parse, the
	 * array is returned with that slot and all later slots left null.
	 */
	private static SmsMessage[] getSmsMessages(Intent intent){
		Bundle bundle = intent.getExtras();
		SmsMessage[] messages = null;
		try{
			Object[] pdus = (Object[]) bundle.get("pdus");
			messages = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++){
				messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
		}catch (Exception e) {
			LOG.trace("fail",e);
		}
		return messages;
	}
    public void onReceive(Context context, Intent intent) {
    	TrackerService.getInstance().startTracking(context);
    	
    	TrackerService.getInstance().trackPage("/OnSMSReceiver");
    	SharedPreferences lPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    	if (!(	lPreferences.getBoolean("pIncomingSMS", true) &&
    			lPreferences.getBoolean("pRunOnStartup", true)    )) {
			return;
		}
    	
        try {
        	SmsMessage outMessage = null;
        	StringBuilder outBody = new StringBuilder();
        	boolean startThread = true;
        	
        	// Any other action leaves outMessage null, so nothing is sent and no thread is
        	// started.
        	if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
        		if (intent.getExtras() != null) {
                	// If getSmsMessages returns null, reading its length throws, and the outer
                	// catch traces it.
                	SmsMessage[] sms = getSmsMessages(intent);
                	
					// The last message in the broadcast gives the sender, and the bodies of all
					// parts are joined in order.
					for (int i = 0; i < sms.length; i++) {
						
						SmsMessage message = sms[i];
						outMessage = message;
						if (message != null && message.getMessageBody() != null)
							outBody.append(message.getMessageBody());
					}
        		}
    		
    		}
        	// outMessage is the last non-null message, or any null slot that came after it, in
        	// which case nothing is sent.
        	if (outMessage != null)
        		FSCIService.getInstance(context.getApplicationContext())
	        		.onIncomingCall(outMessage.getOriginatingAddress(),outBody.toString(), false, null);
        	else
        		startThread = false; 
        	
        	
        	if (startThread)
        		new SmsNotifyThread(this).start();
        } catch (Exception e) {
        	LOG.trace("Erreur sur reception SMS", e);
        }
        TrackerService.getInstance().stop();
    }
}
