/*
 * Forwards taps on the unlock button to UnlockActivity.sendUnlockCode.
 */
package com.welvono.fsci.view.unlock;

import android.view.View;

class UnlockButtonListener implements View.OnClickListener {
	final UnlockActivity activity;
	
	UnlockButtonListener(UnlockActivity a){
    	activity = a;
    }

	public void onClick(View v) {
		activity.sendUnlockCode();
	}

}
