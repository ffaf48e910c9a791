/*
 * Drives FSCIService's call screen through the phone states of a call. RINGING shows the screen
 * for the incoming number. IDLE closes it and, if the phone rang before, may show missed calls.
 * OFFHOOK dismisses the call frame. The static incomingCallPending flag carries across separate
 * broadcasts whether a ring has not yet been answered. When any branch sets keepAlive, a
 * KeepAlivePhoneStateThread is started after the handling.
 */
package com.welvono.fscikernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.welvono.fscikernel.bean.MissedCall;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.fscikernel.service.MissedCallService;
import com.welvono.kernel.tools.Log;

public class OnPhoneStateReceiver extends BroadcastReceiver {
	/**
	 * Set on RINGING and cleared only on OFFHOOK; IDLE reads it without clearing it, so after an
	 * unanswered ring it stays true until the next OFFHOOK. Being static, it lasts only as long as
	 * the process.
	 */
	private static boolean incomingCallPending = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean keepAlive = false;
		
		try {
			Log.init(context);
			Log.info("OnPhoneStateReceiver onReceive");

			String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			boolean runOnStartup = settings.getBoolean("pRunOnStartup",true);
			
			try {
				// A missing EXTRA_STATE leaves stateStr null, so this call throws and the inner
				// catch logs it.
				if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
					Log.debug("CALL_STATE_RINGING");
					if (runOnStartup && settings.getBoolean("pIncomingCalls",true)) {

						String number = intent.getStringExtra("incoming_number");
						FSCIService.getInstance(context.getApplicationContext()).showCallScreen(number, false);
						
						keepAlive =true;
					}
					incomingCallPending=true;
				} 

				if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
					Log.debug("EXTRA_STATE_IDLE missed = "+incomingCallPending);
					FSCIService service = FSCIService.getInstance(context.getApplicationContext());
					service.closeCallScreen();
					if (incomingCallPending && runOnStartup && settings.getBoolean("pMissedCalls",true)) {
						if (incomingCallPending) {
							// Blocks the receiving thread for two seconds before the missed-call
							// query.
							SystemClock.sleep(2000);
							MissedCallService.getInstance();
							MissedCall[] missedCalls = MissedCallService.getMissedCalls(context, false);

							if (missedCalls!=null) {
								if (missedCalls.length > 0) {
									service.showMissedCalls(missedCalls);
									keepAlive =true;
								}
								
							}
						}
					}
				} 
				 
				if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) { 
					Log.debug("CALL_STATE_OFFHOOK");
					FSCIService.getInstance(context.getApplicationContext());
					FSCIService.dismissCallFrame();
					keepAlive =true;
					incomingCallPending=false;
				}

			} catch (Exception e) {
				Log.error("erreur sur changement detat de telephone",e);
			}
		} catch (Exception e) {
			Log.error("erreur sur emission d'appel",e);
		}


		if (keepAlive) {
			Log.info("Maintient en vie le onReceive");	
			KeepAlivePhoneStateThread kat = new KeepAlivePhoneStateThread(this);
			kat.start();	
		}
		
		Log.debug("fin de onReceive");	
	}

}
