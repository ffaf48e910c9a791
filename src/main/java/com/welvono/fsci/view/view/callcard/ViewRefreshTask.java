/*
 * Runnable posted by IncomingCallView2.refresh that runs the owner's updateTexts.
 */
package com.welvono.fsci.view.view.callcard;

class ViewRefreshTask implements Runnable {
    final IncomingCallView2 owner;

    ViewRefreshTask(IncomingCallView2 view)
    {
        owner=view;
    }

    @Override
    public void run() {
        owner.updateTexts();
    }
}
