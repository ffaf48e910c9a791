/*
 * Thread that calls BackupManager.createBackup with the activity and its progress handler, keeping
 * the backup work off the UI thread.
 */
package com.welvono.fsci.view.backup;

import android.os.Handler;

import com.welvono.fsci.controller.service.BackupManager;

class BackupThread extends Thread {

    final BackupBackupActivity activity;
    final Handler handler;
    BackupThread(BackupBackupActivity backupBackupActivity, Handler handler) {
        this.activity = backupBackupActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        BackupManager.createBackup(activity, handler);
    }
}
