/*
 * Handles a tap on a SimCallView's answer button. It sends action code 3 to the ActionHandler,
 * then disables the button and applies a multiply colour filter to its background, so it cannot be
 * tapped again.
 */
package com.welvono.fsci.view.view.callcard;

import android.graphics.PorterDuff;
import android.view.View;

import com.welvono.themekernel.ActionHandler;

class SimAnswerClickListener implements View.OnClickListener {
    final SimCallView owner;
    final ActionHandler actionHandler;
    SimAnswerClickListener(SimCallView base, ActionHandler actionHandler) {
        owner = base;
        this.actionHandler=actionHandler;
    }

	@Override
	public void onClick(View v) {
		this.actionHandler.action(3);
        owner.answerButton.setEnabled(false);
        owner.answerButton.getBackground().setColorFilter(0x80808080, PorterDuff.Mode.MULTIPLY);
	}
}
