/*
 * Thread that calls BackupService.backup with the activity and handler, so the backup runs off the
 * UI thread and reports progress through the handler.
 */
package com.welvono.fsci.view.backup;

import android.os.Handler;

import com.welvono.fsci.controller.service.BackupService;

class BackupBackupActivity$2 extends Thread {
    final BackupBackupActivity activity;
    final Handler handler;

    BackupBackupActivity$2(BackupBackupActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        BackupService.backup(activity, handler);
    }
}
