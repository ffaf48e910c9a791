/*
 * Handler that applies backup progress messages to BackupBackupActivity's progress text and bar,
 * running on the thread whose looper it was created with. What 0 sets the status text from obj
 * and, when a total is given, the bar; 1 shows obj as a long toast and closes the screen; 2 shows
 * the fixed backup error text and leaves the screen open. Other codes are ignored.
 */
package com.welvono.fsci.view.backup;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.fsci.R;

class BackupProgressHandler extends Handler {
    final BackupBackupActivity activity;
    final TextView progressText;
    final ProgressBar progressBar;




    BackupProgressHandler(BackupBackupActivity activity) {
        this.activity = activity;
        this.progressText = activity.getProgressText();
        this.progressBar = activity.getProgressBar();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.progressText.setText((String) message.obj);
                // arg2 is the total and arg1 the count done, e.g. arg1 4 and arg2 8 fill half the
                // bar; arg2 0 or less updates only the text.
                if (message.arg2 > 0) {
                    this.progressBar.setIndeterminate(false);
                    this.progressBar.setMax(message.arg2);
                    this.progressBar.setProgress(message.arg1);
                }
                break;
            case 1:
                Toast.makeText(activity, (String) message.obj,
                        Toast.LENGTH_LONG).show();
                // The toast is shown before finish, so it stays visible after the screen closes.
                activity.finish();
                break;
            case 2:
                Toast.makeText(activity,
                        activity.getString(R.string.backupBackupError),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
}
