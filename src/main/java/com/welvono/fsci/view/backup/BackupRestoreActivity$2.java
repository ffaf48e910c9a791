/*
 * Runnable that calls BackupService.restore for one file path, reading the activity's
 * progressHandler only when run, so that field must be set by then.
 */
package com.welvono.fsci.view.backup;

import com.welvono.fsci.controller.service.BackupService;

class BackupRestoreActivity$2 implements Runnable {
    final BackupRestoreActivity activity;
    final String path;

    BackupRestoreActivity$2(BackupRestoreActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        BackupService.restore(activity,
                activity.progressHandler, this.path);
    }
}
