/*
 * Speaker button handler. With a ModelFeatureProvider it sends action 6 when the call is on
 * speaker and action 5 otherwise, and the ActionHandler decides what those codes do. With any
 * other provider the click does nothing.
 */
package com.welvono.fsci.view.features;

import android.view.View;

class SpeakerToggleListener implements View.OnClickListener {
    final FeatureListView featureListView;

    SpeakerToggleListener(FeatureListView l) {
        featureListView = l;
    }

    public void onClick(View v) {
        if (featureListView.featureProvider instanceof ModelFeatureProvider) {
            if (((ModelFeatureProvider) featureListView.featureProvider).getModel().isOnSpeaker()) {
                featureListView.featureProvider.performAction(featureListView.getContext(), 6);
            } else {
                featureListView.featureProvider.performAction(featureListView.getContext(), 5);
            }
        }
    }
}
