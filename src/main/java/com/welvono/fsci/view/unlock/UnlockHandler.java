/*
 * Shows the outcome of an unlock attempt on the main thread and closes the progress dialog that
 * sendUnlockCode opened.
 */
package com.welvono.fsci.view.unlock;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvono.fsci.R;

class UnlockHandler extends Handler{
	final UnlockActivity activity;
	final ProgressDialog dialog;
	
	UnlockHandler(UnlockActivity a, ProgressDialog d) {
		activity = a;
		dialog = d;
	}
	
	@Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 means success. Message 1 carries in arg1 a string resource id chosen by
        // UnlockRunnable. Any other value leaves the dialog open.
        switch(msg.what) {
        case 0:
        	Toast.makeText(activity, activity.getString(R.string.unlockOk) , Toast.LENGTH_LONG).show();
        	dialog.dismiss();
        	break;
        case 1:
        	Toast.makeText(activity, activity.getString(msg.arg1) , Toast.LENGTH_LONG).show();
        	dialog.dismiss();
        	break;
        }
    }
}
