/*
 * Thread that sleeps in 100 ms steps until CallActivity.getCurrent is non-null, then posts an
 * AdViewPoster so the banner is built on the handler's thread.
 */
package com.welvono.fsci.view.ad;

import android.os.Handler;
import android.os.SystemClock;

import com.welvono.fsci.view.CallActivity;

class CallActivityWaiter extends Thread {
	final CallAdLinearLayout layout;
	final Handler handler;
	
	CallActivityWaiter(CallAdLinearLayout callAdLinearLayout, Handler handler) {
		this.layout = callAdLinearLayout;
		this.handler = handler;
	}

	@Override
	public void run() {
		while(CallActivity.getCurrent()==null)
			SystemClock.sleep(100);
		handler.post(new AdViewPoster(this));
	}
}
