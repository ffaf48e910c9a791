/*
 * Applies SaveBitmapTask's outcome on the thread that created it, which is the UI thread in
 * saveCroppedImage. It updates or dismisses the progress dialog and ends the activity.
 */
package com.welvono.fsci.view.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvono.fsci.R;

class SaveResultHandler extends Handler {

    final ProgressDialog progressDialog;
    final CropActivity activity;

    SaveResultHandler(CropActivity activity, ProgressDialog dialog) {
        super();

        this.activity = activity;
        this.progressDialog = dialog;
    }

    // 0: landscape picture being saved, 1: done, 2: saving failed
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                progressDialog.setMessage(activity.getString(R.string.progressSavePictureLandscape));
                break;
            case 1:
                progressDialog.dismiss();
                Runnable cropTask = activity.createCropTask();
                // A subclass task replaces the default ending: RESULT_OK and finish are skipped,
                // leaving the next step to the task.
                if (cropTask != null) {
                    cropTask.run();
                    break;
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 2:
                Toast.makeText(activity, activity.getString(R.string.errSavePicture),
                        Toast.LENGTH_LONG).show();
                // A failed save ends with RESULT_CANCELED, the same as a failed load.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
        }
    }
}
