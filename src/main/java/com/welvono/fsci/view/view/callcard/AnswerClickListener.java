/*
 * Handles a tap on a DefaultIncomingView's answer button. It sends action code 3 to the
 * ActionHandler, then disables the button and applies a multiply colour filter to its background,
 * so the button cannot be tapped again.
 */
package com.welvono.fsci.view.view.callcard;

import android.graphics.PorterDuff;
import android.view.View;

import com.welvono.themekernel.ActionHandler;

class AnswerClickListener implements View.OnClickListener {
    final DefaultIncomingView owner;
    final ActionHandler actionHandler;
    AnswerClickListener(DefaultIncomingView base, ActionHandler actionHandler) {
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
