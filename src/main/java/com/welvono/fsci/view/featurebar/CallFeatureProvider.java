/*
 * FeatureProvider for an ongoing call: FeatureService lists the features for the stored CallEvent,
 * and every chosen feature id goes straight to the ActionManager.
 */
package com.welvono.fsci.view.featurebar;

import android.content.Context;

import com.welvono.fsci.controller.service.FeatureService;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.Feature;
import com.welvono.themekernel.ActionManager;

import java.util.List;

public class CallFeatureProvider implements FeatureProvider {

    private CallEvent    callEvent;
    private ActionManager am;

    public CallFeatureProvider(CallEvent cd, ActionManager am) {
        this.callEvent = cd;
        this.am = am;
    }

    @Override
    public List<Feature> getCurrentFeatures(Context context) {
        // With no call event it returns null rather than an empty list, so callers that loop over
        // the result must check for it.
        return (callEvent != null) ? FeatureService.getInstance().getFeaturesForCallEventDetail(context, callEvent) : null;
    }

    @Override
    public void action(Context context, int featureId) {
        am.action(featureId);
    }
  
    public CallEvent getCallEvent() {
        return callEvent;
    }

}
