/*
 * Variant that puts the buttons below a full-height picture, with the whole column inside a
 * ScrollView, so the buttons can lie past the screen edge until the user scrolls. Its specificInit
 * replaces the parent's: image and caller lines are stacked in a FrameLayout, the button row
 * follows, no animation is started and the bottom strip stays empty.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvono.fsci.model.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingCallWithOffScreenButtonView extends IncomingCallWithButtonView {
	private LinearLayout mainLL;
	private ScrollView scrollView;

	public IncomingCallWithOffScreenButtonView(Context context, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
		super(context, tp, am, cd, showFeatureBar);
	}

	@Override
	public void specificInit() {
		// Wrapped in a scroll view
		scrollView = new ScrollView(getContext());
		mainLL = new LinearLayout(getContext());
		mainLL.setOrientation(LinearLayout.VERTICAL);

		FrameLayout fl = new FrameLayout(getContext());
		// The image takes index 0 of the frame, so the caller lines added next are drawn over it.
		addStaticImageView(getContext(), cd, fl);

		FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		if (infoLL != null) {
			infoLL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			fl.addView(infoLL, lp2);
		}

		// The row must be created before it is added below, because buttonLL is null until this
		// call.
		createButtonLL(getContext(), am);

		mainLL.addView(fl);
		mainLL.addView(buttonLL);

		scrollView.addView(mainLL);
		addView(scrollView);

	}

}
