/*
 * Handler that waits for two loads before searching. Message 0 delivers the friends list in obj
 * and stores it on the fragment, message 101 marks the contact preload done, and each one bumps
 * loadedCount. Message 100 updates the progress bar and status text as arg1 of arg2, and message 1
 * hides the progress bar.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

class LoadProgressHandler extends Handler {
    LoadProgressHandler(FacebookWizardFragment _fragment, ProgressBar _progressBar, TextView _statusText, View _contentView)
    {
        super();
        fragment = _fragment;
        progressBar = _progressBar;
        statusText = _statusText;
        contentView = _contentView;
        loadedCount = 0;
    }

    // Runs the search once both the friends list and the contact preload are done
    private void checkLoadComplete()
    {
        // The two messages may arrive in either order: friends first makes the count 1 and does
        // nothing, and the preload's 101 then makes it 2 and runs fbSearch with the stored
        // friends.
        if(loadedCount >= 2)
            fragment.fbSearch(contentView, fragment.friends);
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 100:
            try
            {
                // Max goes in before progress so the new value isn't clamped to the old max.
                progressBar.setMax(message.arg2);
                progressBar.setIndeterminate(false);
                progressBar.setProgress(message.arg1);
                statusText.setText(fragment.getString(fragment.getContactProgressString(), new Object[] {
                    Integer.valueOf(message.arg1), Integer.valueOf(message.arg2)
                }));
            }
            catch(Exception exception) { }
            break;

        case 0:
            fragment.friends = (ArrayList)message.obj;
            loadedCount++;
            checkLoadComplete();
            break;

        case 101:
            loadedCount++;
            checkLoadComplete();
            break;

        case 1:
            // No friends list (login failed or Facebook unreachable): the error toast has been
            // shown, and the progress line goes, as in the picker's handlers.
            fragment.hideProgressBar(contentView);
            break;
        }
    }

    final FacebookWizardFragment fragment;
    final ProgressBar progressBar;
    final TextView statusText;
    final View contentView;
    int loadedCount;
}
