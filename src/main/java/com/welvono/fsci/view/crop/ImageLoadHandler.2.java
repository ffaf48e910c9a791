/*
 * Applies each image loader message to the crop screen according to msg.what; codes other than 1,
 * 2 and 3 are ignored.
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

/**
 * <code>Handler</code> which receives the results of the image loading thread:
 * shows the loaded bitmap in the crop view, reports a loading error or
 * updates the download progress.
 *
 */
class ImageLoadHandler extends Handler {

    final CropActivity activity;

    ImageLoadHandler(final CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Code 1 carries the bitmap in msg.obj. Passing true clears the view's zoom range, so its
        // next draw fits the new image.
        case 1:
            activity.getProgressBar().setVisibility(View.GONE);
            activity.bitmapLoaded = true;
            activity.cropView.setBitmap((Bitmap) msg.obj, true);
            activity.getSupportActionBar().show();
            break;
        // Code 2 shows an error toast and closes the screen with RESULT_CANCELED.
        case 2:
            Toast.makeText(activity, activity.getString(R.string.errLoadPicture), Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            break;
        case 3:
            // Code 3 carries a percentage in arg1, and the bar switches from indeterminate to a
            // scale from 0 to 100.
            final ProgressBar progressBar = activity.getProgressBar();
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(msg.arg1);
            break;
        }
    }

}
