/*
 * Runnable that restores the given path with BackupManager.restoreBackup, reporting through the
 * activity's progressHandler as read when run.
 */
package com.welvono.fsci.view.backup;

import com.welvono.fsci.controller.service.BackupManager;

class RestoreRunnable implements Runnable {

    final BackupRestoreActivity activity;
    final String path;
    RestoreRunnable(BackupRestoreActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        BackupManager.restoreBackup(activity, this.activity.progressHandler,this.path);
    }
}
