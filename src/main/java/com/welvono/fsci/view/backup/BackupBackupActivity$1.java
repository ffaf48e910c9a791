/*
 * Handler that turns numbered messages from the backup work into screen updates on
 * BackupBackupActivity. The progress views are looked up once in the constructor, so the
 * activity's layout must already be set when it is built. What 0 updates progress, 1 shows the
 * message text and closes the activity, and 2 shows the backup error text.
 */
package com.welvono.fsci.view.backup;

import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvono.fsci.R;

class BackupBackupActivity$1 extends Handler {
    final BackupBackupActivity activity;
    final TextView progressText;
    final ProgressBar progressBar;

    BackupBackupActivity$1(BackupBackupActivity activity) {
        this.activity = activity;
        this.progressText = activity.getProgressText();
        this.progressBar = activity.getProgressBar();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.progressText.setText((String) message.obj);
                // arg2 is the total and arg1 the count done: arg1 3 with arg2 10 shows 3 of 10,
                // while arg2 0 changes only the text.
                if (message.arg2 > 0) {
                    this.progressBar.setIndeterminate(false);
                    this.progressBar.setMax(message.arg2);
                    this.progressBar.setProgress(message.arg1);
                }
                break;
            case 1:
                // The duration 1 is the value of Toast.LENGTH_LONG.
                Toast.makeText(activity, (String) message.obj, 1).show();
                activity.finish();
                break;
            case 2:
                Toast.makeText(activity, activity.getString(R.string.backupBackupError), 1).show();
                break;
        }
    }
}
