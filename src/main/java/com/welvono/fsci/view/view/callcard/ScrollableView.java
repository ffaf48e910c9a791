/*
 * Replaces ImageButtonView's layout with a vertical scrolling column: a frame holding the static
 * image with the info layout over it, followed by the action button. onInit does not call the
 * superclass onInit, so no image view is added at index 0 and no animation is applied. The button
 * still comes from addActionButton, so clicks behave as in ImageButtonView.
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

public class ScrollableView extends ImageButtonView {

	private ScrollView scrollView;
	/**
	 * Within this class this name hides any contentLayout declared in a superclass, so the column
	 * built here is separate from that one.
	 */
	private LinearLayout contentLayout;

	public ScrollableView(Context context, DataSource theme,
			ActionHandler actions, CallEventDetail callInfo, boolean isLocked) {
		super(context, theme, actions, callInfo, isLocked);
	}

	@Override
	public void onInit() {
		scrollView = new ScrollView(getContext());
		contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

		FrameLayout layout = new FrameLayout(getContext());

		// The image is added to the frame first so that the info layout, added after it, draws on
		// top.
		addStaticImage(getContext(), callData, layout);

		FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        infoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        
		// This onInit never calls addInfoLayout, so the info layout is placed only if something
		// else has already set it.
		if(infoLayout != null) {
            infoLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			layout.addView(infoLayout, infoLayoutParams);
		}

		addActionButton();

        contentLayout.addView(layout);
        contentLayout.addView(actionButton);

		scrollView.addView(contentLayout);
		// Added without an index, so the scroll view is the last child and draws above earlier
		// ones.
		addView(scrollView);
	}

    @Override
    public void buildLayout() {
		super.buildLayout();
	}
}
