/*
 * Builds the ThemeFrameLayout shown for an incoming or outgoing call, an incoming message, or a
 * missed-call event. Each path creates a ClassicActionManager and a data provider for the event,
 * picks a view builder (the classic builder or a LazyThemeViewBuilder for the event's theme), and
 * asks the builder for the view that matches the event kind. A view that is already a
 * ThemeFrameLayout is initialized in place; any other view is wrapped by a ThemeFrameLayout
 * factory method. Any exception triggers exactly one retry with the classic builder forced, and a
 * failure on that retry returns null.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.fsci.view.view.ClassicActionManager;
import com.welvono.fsci.view.view.ClassicCallDataProvider;
import com.welvono.fsci.view.view.ClassicMissedCallDataProvider;
import com.welvono.fsci.view.view.ClassicThemeViewBuilder;
import com.welvono.fsci.view.view.LazyThemeViewBuilder;
import com.welvono.fsci.view.view.ThemeFrameLayout;
import com.welvono.themekernel.ViewBuilder;

/**
 * Factory class for creating call-related views across the application.
 * Provides centralized view creation for incoming/outgoing calls and missed calls.
 */
public class CallViewFactory {

    /**
     * Create a view for an incoming/outgoing call.
     *
     * @param context current context
     * @param callEventDetail details about the call event
     */
    public static ThemeFrameLayout createCallView(Context context, CallEventDetail callEventDetail) {
        // Passes forceClassicTheme as false, so the event's own theme is tried before the classic
        // fallback.
        return createCallView(context, callEventDetail, false);
    }

    /**
     * When forceClassicTheme is true, the theme lookup is skipped. The catch block below calls
     * this method that way for its retry.
     */
    public static ThemeFrameLayout createCallView(Context context, CallEventDetail callEventDetail, boolean forceClassicTheme) {
        ThemeFrameLayout themeView = null;
        try {
            ClassicActionManager actionManager = new ClassicActionManager();
            ClassicCallDataProvider dataProvider = new ClassicCallDataProvider(context, callEventDetail);

            actionManager.setContext(context);
            actionManager.setCallEventDetail(callEventDetail);
            // The speaker is switched on before any view is built. If the first attempt fails, the
            // retry creates a new action manager and applies these settings again.
            if(callEventDetail.isIncomingCall() && Settings2.isSpeakerIncomingCalls(context))
                actionManager.speakerOn();
            if(callEventDetail.isOutgoing() && Settings2.isSpeakerOutgoingCalls(context))
                actionManager.speakerOn();

            ViewBuilder viewBuilder = null;
            // Builder order: forced classic first, then a theme whose package name is non-null and
            // not "-1", then the remaining branches below.
            if(forceClassicTheme) {
                viewBuilder = new ClassicThemeViewBuilder(context, dataProvider, actionManager);
                ((ClassicThemeViewBuilder) viewBuilder).setCallData(callEventDetail);
            }
            else if (callEventDetail.getTheme() != null && callEventDetail.getTheme().getPackageName() != null && !callEventDetail.getTheme().getPackageName().equals("-1"))
                viewBuilder = new LazyThemeViewBuilder(context, callEventDetail.getTheme(), dataProvider, actionManager);
            else if (callEventDetail.getPlaceholder() != null) {
                viewBuilder = null;
            }
            else {
                viewBuilder = new ClassicThemeViewBuilder(context, dataProvider, actionManager);
                ((ClassicThemeViewBuilder) viewBuilder).setCallData(callEventDetail);
            }
            // The same action manager was given to the builder's constructor and now receives the
            // builder, so both objects reference each other.
            actionManager.setTheme(viewBuilder);

            View view;
            // The message view is checked first, so an event that is both displayable and outgoing
            // gets the message view. Any event that is neither displayable nor outgoing gets the
            // incoming-call view.
            if (callEventDetail.isDisplayable()) {
                view = viewBuilder.getIncomingMessageView();
            } else if(callEventDetail.isOutgoing()) {
                view = viewBuilder.getOutgoingCallView();
            } else {
                view = viewBuilder.getIncomingCallView();
            }

            // A builder may return a ready ThemeFrameLayout or a plain View; only the plain View
            // needs wrapping in the else branch.
            if (view instanceof ThemeFrameLayout) {
                themeView = (ThemeFrameLayout) view;
                themeView.setBuilder(viewBuilder);

                // onInit runs before buildLayout, and the top bar is read only after both, so the
                // layout exists when the action manager receives it.
                themeView.onInit();
                themeView.buildLayout();

                actionManager.setTopFeature(themeView.getTopBar());
                ThemeFrameLayout.attachListeners(context, actionManager, themeView);
            } else {
                // The plain view is wrapped together with the provider, action manager and event,
                // and the builder decides whether a feature bar is shown.
                themeView = ThemeFrameLayout.createForCall(view, context, dataProvider, actionManager, callEventDetail, viewBuilder.showFeatureBar());
                actionManager.setTopFeature(themeView.getTopBar());
                themeView.setBuilder(viewBuilder);
            }

        } catch (Exception e) {
            FsciLog.logError("erreur sur creation view", e);

            // Recursion is bounded: the retry runs with forceClassicTheme true, and a failure
            // there returns null instead of retrying again.
            if(forceClassicTheme) return null;
            themeView = createCallView(context, callEventDetail, true);
        }
        return themeView;
    }

    public static ThemeFrameLayout createMissedCallView(Context context, MissedCallEvent2 missedCallEvent) {
        return createMissedCallView(context, missedCallEvent, false);
    }

    /**
     * Same flow as the call variant, except that any non-null theme is used without a package-name
     * check and the classic builder receives the event through setContactData.
     */
    public static ThemeFrameLayout createMissedCallView(Context context, MissedCallEvent2 missedCallEvent, boolean forceClassicTheme) {
        ThemeFrameLayout themeView = null;
        try {
            ClassicActionManager actionManager = new ClassicActionManager();
            ClassicMissedCallDataProvider dataProvider = new ClassicMissedCallDataProvider(context, missedCallEvent);

            actionManager.setContext(context);
            actionManager.setMissedCallEvent(missedCallEvent);
            ViewBuilder viewBuilder = null;
            if(forceClassicTheme) {
                viewBuilder = new ClassicThemeViewBuilder(context, dataProvider, actionManager);
                ((ClassicThemeViewBuilder) viewBuilder).setContactData(missedCallEvent);
            }
            else if (missedCallEvent.getTheme() != null)
                viewBuilder = new LazyThemeViewBuilder(context, missedCallEvent.getTheme(), dataProvider, actionManager);
            else if (missedCallEvent.getSummary() != null) {
                viewBuilder = null;
            } else {
                viewBuilder = new ClassicThemeViewBuilder(context, dataProvider, actionManager);
                ((ClassicThemeViewBuilder) viewBuilder).setContactData(missedCallEvent);
            }
            actionManager.setTheme(viewBuilder);

            // Missed-call events request a single view kind, so no branch on the event type is
            // needed.
            View view = viewBuilder.getMissedCallsView();

            if (view instanceof ThemeFrameLayout) {
                themeView = (ThemeFrameLayout) view;
                themeView.setBuilder(viewBuilder);

                themeView.onInit();
                themeView.buildLayout();

                actionManager.setTopFeature(themeView.getTopBar());
                ThemeFrameLayout.attachListeners(context, actionManager, themeView);
            } else {
                themeView = ThemeFrameLayout.createForContact(view, context, dataProvider, actionManager, missedCallEvent, viewBuilder.showFeatureBar());
                actionManager.setTopFeature(themeView.getTopBar());
                themeView.setBuilder(viewBuilder);
            }

        } catch (Exception e) {
            // Unlike the call variant, this failure is not logged before the single classic retry.
            if (forceClassicTheme) {
                return null;
            }

            themeView = createMissedCallView(context, missedCallEvent, true);
        }
        return themeView;
    }

}
