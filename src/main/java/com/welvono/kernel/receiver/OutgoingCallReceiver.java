/*
 * On an outgoing call, when "pRunOnStartup" and "pOutgoingCalls" are both on (both default true),
 * it passes the dialed number to FSCIService as an outgoing call and then starts a CallDelayThread
 * with this receiver. Otherwise it does nothing. Any exception, including one from the service
 * call, is only traced, and in that case the thread is not started.
 */
package com.welvono.kernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.tools.LOG;

/**
 * Broadcast receiver that listens for outgoing calls and kicks off our
 * thread to do the work.
 */
public class OutgoingCallReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        
     	 try {
     		LOG.trace("onCallReceiver");
     		SharedPreferences lPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
     		if (!lPreferences.getBoolean("pRunOnStartup", true)) return;
     		boolean startThread = true;
 			
 			if (lPreferences.getBoolean("pOutgoingCalls", true) )
 				FSCIService.getInstance(context.getApplicationContext()).onCall(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER), true);
 			else
 				startThread = false;
             
	         if (startThread)
	         	new CallDelayThread(this).start();
         }catch (Exception e) {
        	 LOG.trace("erreur sur emission d'appel",e);
		}
    }
}
