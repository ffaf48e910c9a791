/*
 * Supplies the features a bar shows and runs the one picked, by its action id.
 */
package com.welvono.fsci.view.featurebar;

import android.content.Context;

import com.welvono.fsci.model.Feature;

import java.util.List;

public interface FeatureProvider {
    public List<Feature> getCurrentFeatures(Context context);
    public void action(Context context, int action);
}
