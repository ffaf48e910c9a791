package com.welvono.kernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvono.kernel.tools.LOG;

/**
 * Only logs the broadcast. It reads no extras and starts no work.
 */
public class ProviderChangedReceiver extends BroadcastReceiver {
	 public void onReceive(Context context, Intent intent) {
	     
	 	 try{
	 		LOG.trace("OnProviderChangedReceiver onReceive");
	 		
	 	 }catch (Exception e) {
	 		LOG.trace("erreur sur OnProviderChangedReceiver",e);
	 	}
	 	LOG.debug("fin de OnProviderChangedReceiver");
	}
}
