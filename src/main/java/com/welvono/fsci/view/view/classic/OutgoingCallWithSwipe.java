package com.welvono.fsci.view.view.classic;

import android.content.Context;

import com.welvono.fsci.model.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

/**
 * Outgoing Call View swipeable
 * 
 */
public class OutgoingCallWithSwipe extends IncomingCallWithSwipe {

    /**
     * Constructor
     * 
     * @param mContext
     *            Context
     * @param tp
     *            DataProvider
     * @param am
     *            ActionManager
     * @param cd
     *            CallEvent
     * @param showFeatureBar
     *            whether the feature bar is shown
     */
    public OutgoingCallWithSwipe(Context mContext, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
        // Adds no behaviour of its own. Everything comes from IncomingCallWithSwipe, driven by the
        // given CallEvent.
        super(mContext, tp, am, cd, showFeatureBar);
    }
}
