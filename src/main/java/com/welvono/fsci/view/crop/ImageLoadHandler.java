/*
 * Receives ImageLoadThread's messages on the thread that created it, which is the UI thread in
 * CropActivity.startAsyncLoad. It applies them to the activity: it shows the loaded bitmap,
 * finishes on failure, or updates the download progress bar.
 */
package com.welvono.fsci.view.crop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welvono.fsci.R;

class ImageLoadHandler extends Handler {
    final CropActivity activity;

    ImageLoadHandler(CropActivity activity) {
        super();

        this.activity = activity;
    }

    // 1: bitmap loaded, 2: loading failed, 3: download progress in arg1
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
		switch (msg.what) {
        case 1:
            // Success also reveals the action bar that onCreate hid while loading.
            activity.getProgressBar().setVisibility(View.GONE);
            activity.bitmapLoaded = true;
            activity.getCropView().setBitmap((Bitmap) msg.obj, true);
            activity.getSupportActionBar().show();
            break;
        case 2:
            Toast.makeText(activity, activity.getString(R.string.errLoadPicture),
                    Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            break;
        case 3:
            ProgressBar bar = activity.getProgressBar();
            // Switches the bar from indeterminate to a 0 to 100 percent scale.
            bar.setIndeterminate(false);
            bar.setMax(100);
            bar.setProgress(msg.arg1);
            break;
        }
    }
}
