package com.welvono.fsci.view.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvono.fsci.R;

/**
 * Handler which deals with the results of the <code>Runnable</code> which
 * saves the resulting bitmap to the respective contact file paths and
 * sends the <code>RESULT_OK</code> or <code>RESULT_CANCELED</code>
 * result to the calling FSCI activity.
 *
 */
class SaveResultHandler extends Handler {

    final CropActivity activity;
    final ProgressDialog progressDialog;

    SaveResultHandler(CropActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes from SaveBitmapTask: 0 means the landscape save started, 1 success, 2 failure.
        switch (msg.what) {
        case 0:
            progressDialog.setMessage(activity.getString(R.string.progressSavePictureLandscape));
            break;
        case 1:
            // The result is set before finish so the caller receives it.
            progressDialog.dismiss();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            break;
        case 2:
            Toast.makeText(activity, activity.getString(R.string.errSavePicture), Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            break;
        }
    }

}
