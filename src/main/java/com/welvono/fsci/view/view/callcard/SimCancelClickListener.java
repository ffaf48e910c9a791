/*
 * Handles a tap on a SimCallView's cancel button by sending action code 4 to the ActionHandler,
 * leaving the button itself unchanged.
 */
package com.welvono.fsci.view.view.callcard;

import android.view.View;

import com.welvono.themekernel.ActionHandler;

class SimCancelClickListener implements View.OnClickListener {
    final SimCallView owner;
    final ActionHandler actionHandler;
    SimCancelClickListener(SimCallView base, ActionHandler actionHandler) {
        owner = base;
        this.actionHandler=actionHandler;
    }

	@Override
	public void onClick(View v) {
		this.actionHandler.action(4);
	}
}
