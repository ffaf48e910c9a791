/*
 * Lays out the outgoing-call screen inside a ScrollView. A frame holds the static image with the
 * info panel over its bottom edge, and the cancel button follows below it, so the button appears
 * only after scrolling past the frame. specificInit builds this in place of the parent's layout.
 * postInit runs the parent's setup and then calls goCalling on topFeature when it is present.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welvono.fsci.model.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

/**
 * Outgoing Call View with the cancel button below the screen, reachable by scrolling
 */
public class OutgoingCallWithOffScreenButtonView extends OutgoingCallWithButtonView {

    private ScrollView scrollView;
    private LinearLayout mainLL;

    /**
     * Constructor
     * 
     * @param context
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
    public OutgoingCallWithOffScreenButtonView(Context context, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
        super(context, tp, am, cd, showFeatureBar);
    }

    @Override
    public void specificInit() {
        scrollView = new ScrollView(getContext());
        mainLL = new LinearLayout(getContext());
        mainLL.setOrientation(LinearLayout.VERTICAL);

        FrameLayout fl = new FrameLayout(getContext());
        addStaticImageView(getContext(), cd, fl);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // When infoLL is null, the frame holds only the image.
        if (infoLL != null) {
            infoLL.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            fl.addView(infoLL, lp2);
        }
        // Creates buttonCancel, which must exist before it is added to mainLL below.
        createButtonLL();

        // A ScrollView takes a single direct child, so the frame and the button are first stacked
        // in mainLL.
        mainLL.addView(fl);
        mainLL.addView(buttonCancel);

        scrollView.addView(mainLL);

        addView(scrollView);
    }

    @Override
    public void postInit() {
        super.postInit();
        if (topFeature != null) {
            topFeature.goCalling();
        }

    }

}
