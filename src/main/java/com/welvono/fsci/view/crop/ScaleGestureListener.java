package com.welvono.fsci.view.crop;

import android.view.ScaleGestureDetector;

/**
 * <code>SimpleOnScaleGestureListener</code> which scales the crop view's matrix
 * by calling its <code>applyScale()</code>  method.
 *
 */
class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final CropActivity activity;

    ScaleGestureListener(final CropActivity activity) {
        this.activity = activity;

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning true resets the detector's base, so each call applies only the incremental
        // factor.
        activity.cropView.applyScale(detector);
        return true;
    }

}
