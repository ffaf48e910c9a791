/*
 * Incoming-call card whose main area is a full-size SwipeView placed first in the content, with
 * the info block at the bottom above it. Scroll and fling gestures are forwarded to the SwipeView.
 * On answer, a top bar refresh is posted through a Handler and the SwipeView is reset.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class ModeOneIncomingView extends BaseThemeView {
    private SwipeView swipeView;
    private Handler handler;

    public ModeOneIncomingView(Context context, DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean andCallbackBar) {
        super(context, dataProvider, actionManager, callData, andCallbackBar);
    }

    @Override
    public void onInit() {
        swipeView = new SwipeView(getContext(), dataProvider, actionManager, callData);
        addContentViewAt(swipeView, 0, new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        // The Handler binds to the thread that runs onInit, and onCallAnswered uses it, so onInit
        // must run before any answer.
        handler = new Handler();
        
        // Position info at bottom
		addInfoLayout();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.swipeView.onDrag(distanceX, distanceY);

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        this.swipeView.onFling(distanceX, distanceY);

        return true;
    }

    @Override
    public void onCallAnswered() {
        super.onCallAnswered();

        // Posting defers the top bar refresh to a later pass of that thread's message queue, after
        // the current call has returned.
        handler.post(new TopBarRunnable(this));
        swipeView.reset();
    }
}
