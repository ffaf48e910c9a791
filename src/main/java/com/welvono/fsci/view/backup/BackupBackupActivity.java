/*
 * Screen that starts a backup as soon as it is created and shows its progress. onCreate sets the
 * layout, builds a BackupProgressHandler on the UI thread and starts a BackupThread that reports
 * to it.
 */
package com.welvono.fsci.view.backup;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;

public class BackupBackupActivity extends Activity {

    public TextView getProgressText() {
        return (TextView) findViewById(R.id.progressText);
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.progressBar);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_backup);

        // Must follow setContentView: the handler's constructor fetches progressText and
        // progressBar, which findViewById finds only once the layout is set.
        final Handler handler = new BackupProgressHandler(this);


        final BackupBackupActivity activity = this;
        // The backup runs on its own thread so the UI thread stays free to process the handler's
        // progress messages.
        Thread thread = new BackupThread(activity,handler);
        thread.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackActivity(this);
    }
}
