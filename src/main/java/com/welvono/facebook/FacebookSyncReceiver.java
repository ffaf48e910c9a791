/*
 * Declares a broadcast receiver whose onReceive does nothing with the received intent.
 */
package com.welvono.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FacebookSyncReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
	}
	  

}
