/*
 * Shared FrameLayout base for feature bars; it only passes the context up to FrameLayout.
 */
package com.welvono.kernel.ui.featurebar;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbstractFeatureBar extends FrameLayout {
    public AbstractFeatureBar(Context context) {
        super(context);
    }
}
