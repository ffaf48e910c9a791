/*
 * Handles a tap on a BaseThemeView's message text by logging the caller and sending action code 28
 * to the ActionHandler.
 */
package com.welvono.fsci.view.view.callcard;

import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.themekernel.ActionHandler;

class MessageClickListener implements View.OnClickListener {
    final BaseThemeView owner;
    final ActionHandler actionHandler;
    MessageClickListener(BaseThemeView base, ActionHandler actionHandler) {
        owner = base;
        this.actionHandler=actionHandler;
    }
    @Override
    public void onClick(View v) {
    	FsciLog.logCaller();
		this.actionHandler.action(28);
    }
}
