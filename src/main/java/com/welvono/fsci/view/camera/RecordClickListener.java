/*
 * Click handler for the record button in live-preview mode: it logs and asks TakePictureActivity
 * to take a picture, whose data later arrives in PictureTakenHandler.
 */
package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;

class RecordClickListener implements View.OnClickListener {
    final TakePictureActivity activity;

    RecordClickListener(TakePictureActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        FsciLog.logInfo("ON RECORD");
        activity.onTakePicture();
    }
}
