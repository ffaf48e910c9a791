/*
 * Click handler bound to one feature button. It forwards that feature's action code to whichever
 * provider FeatureListView holds at click time, not the one held when the button was built.
 */
package com.welvono.fsci.view.features;

import android.view.View;

import com.welvono.fsci.model.Feature;

class FeatureClickListener implements View.OnClickListener {
    final FeatureListView featureListView;
    final Feature feature;

    FeatureClickListener(final FeatureListView l, final Feature f) {
        featureListView = l;
        feature = f;
    }

    public void onClick(View v) {
        // Perform the click action
        featureListView.featureProvider.performAction(featureListView.getContext(), feature.getAction());
    }
}
