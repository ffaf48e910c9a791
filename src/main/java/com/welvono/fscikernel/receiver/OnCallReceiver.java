/*
 * Handles an outgoing-call broadcast: when the run-on-startup and outgoing-calls preferences are
 * both on (each defaults to true), it asks FSCIService to show its call screen for the dialled
 * number and then starts a KeepAliveCallThread bound to this receiver. Any exception is logged and
 * swallowed.
 */
package com.welvono.fscikernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fscikernel.service.FSCIService;
import com.welvono.kernel.tools.Log;

public class OnCallReceiver extends BroadcastReceiver {
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean keepAlive = false;
		try {
			Log.init(context);
			Log.info("onCallReceiver");

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			
			if (settings.getBoolean("pRunOnStartup",true)) {
				if (settings.getBoolean("pOutgoingCalls",true)) {
					// The number is null when the intent lacks this extra, and it is passed on as
					// is.
					String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
					FSCIService.getInstance(context.getApplicationContext()).showCallScreen(number, true);
					keepAlive =true;
				}

				if (keepAlive) {	
					Log.info("Maintient en vie le onReceive OnCallReceiver");
					KeepAliveCallThread kat = new KeepAliveCallThread(this);
					kat.start();
				}
			}
		} catch (Exception e) {
			Log.error("erreur sur emission d'appel",e);
		}
	}


}
