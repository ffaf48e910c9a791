/*
 * Toggles the feature list: when it has no buttons it restores the saved provider and fills the
 * list, otherwise it removes all buttons.
 */
package com.welvono.fsci.view.features;

import android.view.View;

class FeatureListToggleListener implements View.OnClickListener {
    final FeatureListView featureListView;

    FeatureListToggleListener(FeatureListView l) {
        featureListView = l;
    }

    public void onClick(View v) {
        if (featureListView.isFeatureListEmpty()) {
            featureListView.restoreFeatureProvider();
        } else {
            featureListView.clearFeatures();
        }
    }
}
