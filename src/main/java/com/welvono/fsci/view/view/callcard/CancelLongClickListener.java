/*
 * Handles a long press on a DefaultIncomingView's cancel button by sending action code 29 to the
 * ActionHandler. It returns true, which consumes the press so no regular click follows it.
 */
package com.welvono.fsci.view.view.callcard;

import android.view.View;

import com.welvono.themekernel.ActionHandler;

class CancelLongClickListener implements View.OnLongClickListener
{
    final DefaultIncomingView owner;
    final ActionHandler actionHandler;

    CancelLongClickListener(DefaultIncomingView base, ActionHandler actionHandler) {
        owner = base;
        this.actionHandler=actionHandler;
    }

    @Override
    public boolean onLongClick(View arg0) {
        actionHandler.action(29);

        return true;
    }
}
