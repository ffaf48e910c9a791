/*
 * Runs on the UI thread to switch the screen into review mode. It shows capturedBitmap over the
 * preview, rewires cancel to go back to the preview and record to save, and swaps both buttons'
 * icons to match.
 */
package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.R;

class ShowPreviewRunnable implements Runnable{
    final TakePictureActivity activity;

    ShowPreviewRunnable(TakePictureActivity a) {
        activity = a;
    }

    public void run() {
        activity.capturedImageView.setImageBitmap(activity.capturedBitmap);
        activity.capturedImageView.setVisibility(View.VISIBLE);

        activity.cancelButton.setOnClickListener(activity.cancelPictureClickListener);
        activity.recordButton.setOnClickListener(activity.saveClickListener);

        activity.cancelButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.cancel));
        activity.recordButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.save));
    }
}
