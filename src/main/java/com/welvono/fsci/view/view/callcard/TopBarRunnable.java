/*
 * Refreshes the features of a ModeOneIncomingView's top bar, if it has one; ModeOneIncomingView
 * posts this to a Handler after a call is answered.
 */
package com.welvono.fsci.view.view.callcard;

class TopBarRunnable implements Runnable {
    final ModeOneIncomingView owner;
    TopBarRunnable(ModeOneIncomingView base) {
        owner = base;
    }


    @Override
    public void run() {
        if(owner.getTopBar() != null) {
            owner.getTopBar().refreshFeatures();
        }
    }
}
