/*
 * Handles a click in a choice dialog by showing a preview through the given CallController, with
 * the chosen ThemeInfo2 passed to every call. Item 0 shows an incoming call for a fixed number,
 * and item 1 shows the same call with a fixed sample message text. Item 2 shows the missed-call
 * list.
 */
package com.welvono.fsci.view.main.theme;

import android.content.DialogInterface;

import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.service.MissedCallManager;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.ThemeInfo2;

import java.util.Date;

class MissedCallTestListener implements DialogInterface.OnClickListener {
    final ThemeListFragment fragment;
    final ThemeInfo2 contact;
    final CallController notifier;

    MissedCallTestListener(ThemeListFragment fragment, CallController notifier, ThemeInfo2 contact) {
        this.fragment = fragment;
        this.notifier = notifier;
        this.contact = contact;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped dialog item; any value other than 0, 1 or 2 does
        // nothing.
        switch (which) {
            case 0:
                this.notifier.showIncomingCall("123456789", false, null, true, null, this.contact);
                break;
            case 1:
                this.notifier.showIncomingCall("123456789", false, "对话框中将显示短信的内容。触摸对话框可阅读短信，左右滑动可查看上条/下条短信。", true, null, this.contact);
                break;
            case 2:
                // Reads the device's missed calls through the fragment's host context.
                MissedCall[] mCalls = MissedCallManager.getMissedCalls(this.fragment.getHostContext(), true);
                if ((mCalls == null) || (mCalls.length <= 0)) {
                    // A null or empty result is replaced by four sample entries stamped with the
                    // current time, so the preview always has rows.
                    mCalls = new MissedCall[]{new MissedCall("123456789", new Date()), new MissedCall("123", new Date()), new MissedCall("987654321", new Date()), new MissedCall("321", new Date())};
                }

                this.notifier.showMissedCalls(mCalls, true, this.contact);
        }
    }

}
