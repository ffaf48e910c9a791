/*
 * Contract for feature sources: getFeatures supplies the list to show, and performAction handles
 * the action code of a chosen feature.
 */
package com.welvono.fsci.view.features;

import android.content.Context;

import java.util.List;

public interface FeatureProvider2 {
    List getFeatures(Context context);

    void performAction(Context context, int features);
}
