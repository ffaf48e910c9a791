package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welvono.fsci.controller.service.DesignService;
import com.welvono.fsci.controller.service.StringService;
import com.welvono.fsci.model.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

/**
 * Outgoing Call View with a cancel button
 */
public class OutgoingCallWithButtonView extends IncomingCallView {
    protected Button buttonCancel;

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
    public OutgoingCallWithButtonView(Context context, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
        super(context, tp, am, cd, showFeatureBar);
    }

    @Override
    public void specificInit() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Index 0 keeps the picture behind every other child.
        addView(imageView, 0);

        disposeInfoLL();

        // ButtonLL
        createButtonLL();

        // Add the cancel button to the info LinearLayout
        infoLL.addView(buttonCancel);

        // This view has no answer button, so null takes that slot.
        DesignService.getInstance(getContext()).startButtonAnimation(getContext(), null, buttonCancel, bottomLL);
    }

    @Override
    public void postInit() {
        super.postInit();
        // topFeature can be null; goCalling is sent only when it exists.
        if (topFeature != null) {
            topFeature.goCalling();
        }

    }

    /**
     * Construct the Cancel button
     */
    protected void createButtonLL() {

        // Cancel button
        buttonCancel = new Button(getContext());
        buttonCancel.setText(StringService.getInstance(getContext()).getCancelButton());
        DesignService.getInstance(getContext()).applyDesignOnCancelButton(buttonCancel);
        buttonCancel.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                am.action(4);
            }
        });

    }

}
