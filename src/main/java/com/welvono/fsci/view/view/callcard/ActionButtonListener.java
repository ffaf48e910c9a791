/*
 * Click handler for IncomingCallView2's primary button that sends every click to the owner's
 * action manager as action 20.
 */
package com.welvono.fsci.view.view.callcard;

import android.view.View;

class ActionButtonListener implements View.OnClickListener {
    final IncomingCallView2 owner;

    ActionButtonListener(IncomingCallView2 view)
    {
        owner=view;
    }

    @Override
    public void onClick(View arg0) {
        owner.actionManager.action(20);
    }
}
