/*
 * Handler that, on message what 0, refreshes the contact editor's view and then its option list,
 * swallowing any exception; other codes are ignored.
 */
package com.welvono.fsci.view.main.contact;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final ContactEditFragment contactEditor;

    RefreshHandler(ContactEditFragment contactEditor) {
        this.contactEditor = contactEditor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Runs on the thread whose Looper this Handler was bound to when it was
                // constructed.
                try {
                    contactEditor.updateContactView();
                    contactEditor.setupOptionList();

                } catch (Exception e) {
                    // errors while refreshing are ignored
                }
                break;
        }
    }
}
