/*
 * Supplies the features of a CallEventDetail through the FeatureManager singleton and forwards
 * every action code unchanged to the ActionHandler. FeatureListView and SpeakerToggleListener
 * check for this type so they can read the model's speaker state through getModel.
 */
package com.welvono.fsci.view.features;

import android.content.Context;

import com.welvono.fsci.controller.service.FeatureManager;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;

import java.util.List;

public class ModelFeatureProvider implements FeatureProvider2 {
    private CallEventDetail model;
    private ActionHandler actionHandler;

    /**
     * Creates a FeatureProvider2 for the features of the given CallEventDetail
     */
    public ModelFeatureProvider(final CallEventDetail model, ActionHandler actionHandler) {
        this.model = model;
        this.actionHandler = actionHandler;
    }

    public CallEventDetail getModel() {
        return model;
    }

    @Override
    public List getFeatures(Context context) {

        List features = null;

        // With no model the result is null, which FeatureListView treats as an empty list.
        if (model != null) {
            features = FeatureManager.getInstance().getFeatures(context, model);
        }

        return features;
    }

    @Override
    public void performAction(Context context, int action) {
        actionHandler.action(action);
    }
}
