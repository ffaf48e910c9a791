/*
 * Logs that a broadcast arrived and that handling ended, through FsciLog, and does nothing else; a
 * failure of the first log call is logged as an error.
 */
package com.welvono.kernel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvono.fsci.controller.storage.FsciLog;

public class ProviderChangedReceiver extends BroadcastReceiver {
	 public void onReceive(Context context, Intent intent) {
	     
	 	 try{
	 		FsciLog.logDebug("OnProviderChangedReceiver onReceive");
	 		
	 	 }catch (Exception e) {
	 		FsciLog.logError("erreur sur OnProviderChangedReceiver",e);
	 	}
	 	FsciLog.logDebug("fin de OnProviderChangedReceiver");
	}
}
