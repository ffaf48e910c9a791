package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.controller.tool.LOG;

/**
 * Finishes without setting a result, so the caller gets the default cancelled result.
 */
class CancelActivityListener implements View.OnClickListener {
    final TakePictureActivity activity;

    CancelActivityListener(TakePictureActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        LOG.i("ON CANCELACT");
        activity.finish();
    }
}
