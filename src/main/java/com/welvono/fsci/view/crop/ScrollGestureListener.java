/*
 * Passes each scroll step to the crop view's translateBy, which pans the image and keeps it
 * covering the view.
 */
package com.welvono.fsci.view.crop;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * <code>SimpleOnGestureListener</code> which translates the crop view's matrix
 * in its <code>onScroll()</code> method.
 *
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CropActivity activity;

    ScrollGestureListener(final CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        activity.cropView.translateBy(distanceX, distanceY);
        // Returning true marks the scroll event as handled.
        return true;
    }

}
