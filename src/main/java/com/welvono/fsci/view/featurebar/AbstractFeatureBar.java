/*
 * Base FrameLayout for a feature bar; subclasses must supply goCalling and update.
 */
package com.welvono.fsci.view.featurebar;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbstractFeatureBar extends FrameLayout {

    public AbstractFeatureBar(Context context) {
        super(context);
    }

    public abstract void goCalling();

    public abstract void update();

}
