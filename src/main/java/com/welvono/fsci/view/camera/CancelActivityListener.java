/*
 * Click handler for the cancel button in live-preview mode: it logs the click and finishes the
 * owning TakePictureActivity.
 */
package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;

class CancelActivityListener implements View.OnClickListener {
    final TakePictureActivity activity;

    CancelActivityListener(TakePictureActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        FsciLog.logInfo("ON CANCELACT");
        activity.finish();
    }
}
