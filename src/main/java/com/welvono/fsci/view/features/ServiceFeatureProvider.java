/*
 * Supplies features for the current missed call of a MissedCallEvent2 through the FeatureManager
 * singleton and passes action codes straight to the ActionHandler. It has no getModel, so the
 * speaker toggle and the speaker icon update in FeatureListView skip it.
 */
package com.welvono.fsci.view.features;

import android.content.Context;

import com.welvono.fsci.controller.service.FeatureManager;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.themekernel.ActionHandler;

import java.util.List;

public class ServiceFeatureProvider implements FeatureProvider2 {
    private MissedCallEvent2 model;
    private ActionHandler actionHandler;

    public ServiceFeatureProvider(MissedCallEvent2 model, ActionHandler actionHandler) {
        this.model = model;
        this.actionHandler = actionHandler;
    }

    @Override
    public List getFeatures(Context context) {
        List features = null;

        if (model != null) {
            // The current missed call is read anew on each call, so the list follows whichever
            // call the event holds at that moment.
            features = FeatureManager.getInstance().getFeatures(context, model.getCurrentMissedCall());
        }

        return features;
    }

    @Override
    public void performAction(Context context, int action) {
        actionHandler.action(action);
    }
}
