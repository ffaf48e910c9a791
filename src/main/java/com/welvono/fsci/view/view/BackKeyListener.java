/*
 * Turns a released back key into action 0 on the stored ActionHandler, and logs the caller for
 * every key event the view receives.
 */
package com.welvono.fsci.view.view;

import android.view.KeyEvent;
import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.themekernel.ActionHandler;

final class BackKeyListener implements View.OnKeyListener {
	final ActionHandler actionManager;

	BackKeyListener(ActionHandler actionHandler) {
		this.actionManager=actionHandler;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		FsciLog.logCaller();
		// back key released: action 0
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP) {
			actionManager.action(0);
		}
		// Returning false leaves the event unconsumed, so the view's own key handling still sees
		// it.
		return false;
	}
};
