/*
 * Incoming-call card laid out as one scrolling column: the background image with the info block
 * over its bottom edge, then the answer and cancel row from DefaultIncomingView. This onInit
 * replaces the parent's onInit entirely, so no DesignStyler animation runs and the info block goes
 * into the image frame instead of contentLayout.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class ModeTwoIncomingView extends DefaultIncomingView {
    private ScrollView scrollView;
	private LinearLayout scrollContentLayout;

	public ModeTwoIncomingView(Context context, DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean andCallbackBar) {
        super(context, dataProvider, actionManager, callData, andCallbackBar);
    }

    @Override
    public void onInit() {
    	scrollView = new ScrollView(getContext());
    	scrollContentLayout = new LinearLayout(getContext());
    	scrollContentLayout.setOrientation(LinearLayout.VERTICAL);

    	FrameLayout frameLayout = new FrameLayout(getContext());

    	addStaticImage(getContext(), callData, frameLayout);

		FrameLayout.LayoutParams cl = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		cl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		if(infoLayout != null) {
			infoLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			frameLayout.addView(infoLayout, cl);
		}

        // Builds buttonLayout, which is placed below the frame here rather than inside infoLayout.
        buildButtons(getContext(), actionManager);

        scrollContentLayout.addView(frameLayout);
        scrollContentLayout.addView(this.buttonLayout);

    	scrollView.addView(scrollContentLayout);
        // Added to this view directly, outside contentLayout.
        this.addView(scrollView);
    }
}
