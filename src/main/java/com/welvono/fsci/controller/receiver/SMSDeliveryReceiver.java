package com.welvono.fsci.controller.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welvono.fsci.R;

public class SMSDeliveryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The result code comes from the delivery report. Any code other than RESULT_OK is reported
		// as a failure.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			Toast.makeText(context, context.getString(R.string.cannedResponseDeliveredOK), Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(context, context.getString(R.string.cannedResponseDeliveredKO), Toast.LENGTH_LONG).show();
			break;
		}
	}
}
