/*
 * FeatureProvider for missed calls: features come from FeatureService for the event's current
 * missed call, and every action id goes unchanged to the ActionManager. A null event yields null
 * instead of a list.
 */
package com.welvono.fsci.view.featurebar;

import android.content.Context;

import com.welvono.fsci.controller.service.FeatureService;
import com.welvono.fsci.model.Feature;
import com.welvono.fsci.model.MissedCallEvent;
import com.welvono.themekernel.ActionManager;

import java.util.List;

public class MissedCallFeatureProvider implements FeatureProvider {

    private MissedCallEvent  mce;
    private ActionManager am;

    public MissedCallFeatureProvider(MissedCallEvent mce, ActionManager am) {
        this.mce = mce;
        this.am = am;
    }

    @Override
    public List<Feature> getCurrentFeatures(Context context) {
        return (mce != null) ? FeatureService.getInstance().getFeaturesForMissedCall(context, mce.getCurrentMissedCall()) : null;

    }

    @Override
    public void action(Context context, int action) {
        am.action(action);
    }

}
