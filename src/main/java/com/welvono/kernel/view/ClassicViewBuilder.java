/*
 * Builds the built-in call screens, picking a view class per screen type from the event and the
 * swipeToAnswer preference. Every view it creates gets shouldShowFeatureBar() true and
 * getAdPosition() 0, which CallView takes as its hideEndCall flag and layout mode. setCallEvent or
 * setMissedCallEvent must be called before the matching create method, because the views are
 * handed the stored event; the theme callbacks here do nothing beyond a trace.
 */
package com.welvono.kernel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.MissedCallEvent;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.view.classic.IncomingCallWithButtonView;
import com.welvono.kernel.view.classic.IncomingCallWithSwipe;
import com.welvono.kernel.view.classic.IncomingCallWithVideoView;
import com.welvono.kernel.view.classic.IncomingMessageView;
import com.welvono.kernel.view.classic.MissedCallView;
import com.welvono.kernel.view.classic.OutgoingCallWithButtonView;
import com.welvono.kernel.view.classic.OutgoingCallWithSwipe;
import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.DataProvider;

public class ClassicViewBuilder implements AbstractTheme {

    private Context context;
    private DataProvider dataProvider;
    private ClassicActionManager actionManager;

    private CallEvent callEvent;
    private MissedCallEvent missedCallEvent;

    @Override
    public final View createIncomingView() {

        // A custom name on the event selects the video view ahead of the swipe preference;
        // callEvent is read without a check, so it must already be set.
        if (callEvent.getCustomName() != null) {
            return new IncomingCallWithVideoView(context, dataProvider, actionManager, callEvent, shouldShowFeatureBar(), getAdPosition());
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // swipeToAnswer defaults to false, so with the preference unset the button variant is
        // built.
        boolean swipeToAnswer = sp.getBoolean("swipeToAnswer", false);

        if (swipeToAnswer) {
            return new IncomingCallWithSwipe(context, dataProvider, actionManager, callEvent, shouldShowFeatureBar(), getAdPosition());
        }

        return new IncomingCallWithButtonView(context, dataProvider, actionManager, callEvent, shouldShowFeatureBar(), getAdPosition());

    }

    @Override
    public final View createOutgoingView() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Outgoing views ignore any custom name and choose only by the swipe preference.
        boolean swipeToAnswer = sp.getBoolean("swipeToAnswer", false);

        if (swipeToAnswer) {
            return new OutgoingCallWithSwipe(context, dataProvider, actionManager, callEvent, shouldShowFeatureBar(), getAdPosition());
        }

        return new OutgoingCallWithButtonView(context, dataProvider, actionManager, callEvent, shouldShowFeatureBar(), getAdPosition());

    }

    @Override
    public final View createIncomingMessageView() {
        return new IncomingMessageView(context, dataProvider, actionManager, callEvent, shouldShowFeatureBar(), getAdPosition());
    }

    @Override
    public final View createMissedCallView() {
        return new MissedCallView(context, dataProvider, actionManager, missedCallEvent, shouldShowFeatureBar(), getAdPosition());
    }

    public ClassicViewBuilder(Context context, DataProvider dataProvider, ClassicActionManager actionManager) {
        this.context = context;
        this.dataProvider = dataProvider;
        this.actionManager = actionManager;
    }

    public final void setCallEvent(CallEvent callEvent) {
        this.callEvent = callEvent;
    }


    public final void setMissedCallEvent(MissedCallEvent missedCallEvent) {
        this.missedCallEvent = missedCallEvent;
    }

    @Override
    public final void onCallAnswered() {
        // Only traces; the classic views get no answered notification from here.
        LOG.trace();
    }

    @Override
    public final void updateMissedCalls() {
    }

    @Override
    public final void onSurfaceChanged(int width, int height) {
    }

    @Override
    public final int getAdPosition() {
        // 0 selects CallView's stacked layout with the ad above the content frame.
        return 0;
    }

    @Override
    public final boolean shouldShowFeatureBar() {
        return true;
    }
}
