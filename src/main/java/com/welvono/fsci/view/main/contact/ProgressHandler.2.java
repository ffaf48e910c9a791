/*
 * Handler that turns ContactSaveTask messages into progress UI. what 0 sets the bar's maximum to
 * arg2, its position to arg1 and a formatted counter text; what 1 hides the progress container
 * through the fragment; other codes are ignored.
 */
package com.welvono.fsci.view.main.contact;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressHandler extends Handler {
    final ContactListFragment fragment;
    final ProgressBar progressBar;
    final TextView progressText;
    final View progressContainer;

    ProgressHandler(ContactListFragment fragment, ProgressBar progressBar, TextView progressText, View progressContainer) {
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.progressContainer = progressContainer;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                try {
                    progressBar.setMax(msg.arg2);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(msg.arg1);
                    // The fragment's singular-progress string is formatted with arg1 and then
                    // arg2, for example 1 and 3 after the second successful save out of three
                    // contacts.
                    progressText.setText(fragment.getString(fragment.getProgressSingularRes(), msg.arg1, msg.arg2));
                } catch (Exception e) {
                    // errors while updating progress are ignored
                }
                break;
            case 1:
                fragment.hideProgressBar(progressContainer);
                break;
        }
    }
}
