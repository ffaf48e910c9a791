/*
 * Click handler for the cancel button while a capture is on screen: it logs and calls
 * showPreviewControls to return to the live camera preview.
 */
package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;

class CancelButtonListener implements View.OnClickListener {
    final TakePictureActivity activity;

    CancelButtonListener(TakePictureActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        FsciLog.logInfo("ON CLICK CANCEL");
        activity.showPreviewControls();
    }
}
