/*
 * Click handler for IncomingCallView2's second button. It releases the swipe view when theme flag
 * 1 is set, and otherwise sends action 0.
 */
package com.welvono.fsci.view.view.callcard;

import android.view.View;

class SecondButtonListener implements View.OnClickListener {
    final IncomingCallView2 owner;

    SecondButtonListener(IncomingCallView2 view)
    {
        owner=view;
    }

    @Override
    public void onClick(View v) {
        if (owner.theme.getBoolean(1)) {
            owner.swipeView.release();
        } else {
            owner.actionManager.action(0);
        }
    }
}
