/*
 * Receives a provider-changed broadcast and only sets up and writes the log, swallowing any
 * exception from that.
 */
package com.welvono.fscikernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvono.kernel.tools.Log;

public class OnProviderChangedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		try {
			Log.init(context);
			Log.info("OnProviderChangedReceiver onReceive");
      
		} catch (Exception e) {
			Log.error("erreur sur OnProviderChangedReceiver",e);
		}

		Log.debug("fin de OnProviderChangedReceiver");
	}


}
