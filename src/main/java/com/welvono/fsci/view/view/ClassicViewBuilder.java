/*
 * Chooses and builds the classic theme's call views from the current event and the pDisplayMode
 * preference. An incoming call with a video file gets the video view; otherwise mode 1 gives the
 * swipe view, mode 2 the off-screen button view and anything else the plain button view. Outgoing
 * calls follow the same modes without the video check. Events arrive through setCallEvent and
 * setMissedCallEvent and must be set before the matching view is requested, and every view gets
 * the same data provider and action manager with the feature bar shown.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.MissedCallEvent;
import com.welvono.fsci.view.preferences.PreferencesDesign;
import com.welvono.fsci.view.view.classic.IncomingCallView;
import com.welvono.fsci.view.view.classic.IncomingCallWithButtonView;
import com.welvono.fsci.view.view.classic.IncomingCallWithOffScreenButtonView;
import com.welvono.fsci.view.view.classic.IncomingCallWithSwipe;
import com.welvono.fsci.view.view.classic.IncomingCallWithVideoView;
import com.welvono.fsci.view.view.classic.IncomingMessageView;
import com.welvono.fsci.view.view.classic.MissedCallView;
import com.welvono.fsci.view.view.classic.OutgoingCallWithButtonView;
import com.welvono.fsci.view.view.classic.OutgoingCallWithOffScreenButtonView;
import com.welvono.fsci.view.view.classic.OutgoingCallWithSwipe;
import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class ClassicViewBuilder implements AbstractTheme {
    private Context context;
    private DataProvider tp;
    private CallEvent cd;
    private ClassicActionManager am;
    private MissedCallEvent mce;

    public ClassicViewBuilder(Context context, DataProvider dp, ClassicActionManager cam) {
        this.context = context;
        this.tp = dp;
        this.am = cam;
    }

    /**
     * Needs cd set first; a non-null video file name takes priority over the display mode.
     */
    public CallView getIncomingCallView() {
        IncomingCallView messageView;
        if (cd.getVideoFileName(context) != null) {
            messageView = new IncomingCallWithVideoView(context, tp, (ActionManager) am, cd,
                    showFeatureBar());
        } else {
            int displayMode = getDisplayMode();
            switch (displayMode) {
                case 1:
                    messageView = new IncomingCallWithSwipe(context, tp, (ActionManager) am,
                            cd, showFeatureBar());
                    break;
                case 2:
                    messageView = new IncomingCallWithOffScreenButtonView(
                            context, tp, (ActionManager) am, cd, showFeatureBar());
                    break;
                case 0:
                default:
                    messageView = new IncomingCallWithButtonView(context, tp, (ActionManager) am, cd,
                            showFeatureBar());
                    break;
            }
        }
        return messageView;
    }

    /**
     * The preference is stored as a string, so it is parsed here; unset gives "0", and unparsable
     * text leaves 0, making the button view the fallback.
     */
    protected int getDisplayMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int displayMode = 0;
        try {
            // A value that parses but has no case, such as "5", also falls to the default button
            // view.
            displayMode = Integer.valueOf(sp.getString("pDisplayMode", "0"));
        } catch (Exception e) {
        }
        return displayMode;
    }

    public CallView getOutgoingCallView() {
        int displayMode = getDisplayMode();
        IncomingCallView messageView;
        switch (displayMode) {
            case 1:
                messageView = new OutgoingCallWithSwipe(context, tp, (ActionManager) am, cd,
                        showFeatureBar());
                break;
            case 2:
                messageView = new OutgoingCallWithOffScreenButtonView(
                        context, tp, (ActionManager) am, cd, showFeatureBar());
                break;
            case 0:
            default:
                messageView = new OutgoingCallWithButtonView(context, tp, (ActionManager) am, cd,
                        showFeatureBar());
                break;
        }
        return messageView;
    }

    public CallView getIncomingMessageView() {
        // Message views use the call event and ignore the display mode.
        CallView res = new IncomingMessageView(context, tp, (ActionManager) am, cd, showFeatureBar());
        return res;
    }

    public void setCallEvent(CallEvent cd) {
        this.cd = cd;
    }

    public void setMissedCallEvent(MissedCallEvent mce) {
        this.mce = mce;
    }

    public void onCallAnswered() {
        // Only logs; CallView calls this after marking its event answered and switching its
        // feature bar.
        LOG.s();
    }

    public CallView getMissedCallsView() {
        // Needs mce set through setMissedCallEvent first.
        CallView res = new MissedCallView(context, tp, (ActionManager) am, mce,
                showFeatureBar());
        return res;
    }

    /**
     * Empty, so this theme does nothing when the selected missed call changes.
     */
    public void onUpdateMissedCallsView() {
    }

    /**
     * Empty, so this theme does nothing when the display size changes.
     */
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public boolean showFeatureBar() {
        // Always true, so every view built here is told to show its feature bar.
        return true;
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        // Points the theme's settings entry at the design preferences screen.
        Intent res = new Intent(context, PreferencesDesign.class);
        return res;
    }
}
