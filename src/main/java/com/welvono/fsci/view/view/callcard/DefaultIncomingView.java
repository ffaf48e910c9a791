/*
 * Incoming-call card with answer and cancel buttons after the info lines. onInit builds the
 * buttons, passes them and the content layout to DesignStyler for animation, adds the background
 * image and the info block, then appends the button row to the info block. When the call is
 * answered, the answer button is hidden and the cancel button relabelled, once per view.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvono.fsci.controller.service.CallTextManager;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class DefaultIncomingView extends BaseThemeView {
    /**
     * Package-visible so that AnswerClickListener can disable and tint it.
     */
    Button answerButton;
    private Button cancelButton;
    /**
     * Guards onCallAnswered so that the button change runs only once.
     */
    private boolean callbackShown = false;
    protected LinearLayout buttonLayout;

    public DefaultIncomingView(Context context, DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean andCallbackBar) {
        super(context, dataProvider, actionManager, callData, andCallbackBar);
    }

    @Override
    public void onInit() {
        buildButtons(getContext(), actionManager);

		DesignStyler.getInstance(getContext()).applyAnimation(getContext(), answerButton, cancelButton, contentLayout);

		addStaticImage(getContext(), callData);
		addInfoLayout();

		infoLayout.addView(buttonLayout);
    }

    /**
     * Creates buttonLayout as a side effect; callers must add it to a parent themselves, as onInit
     * and ModeTwoIncomingView do.
     */
    protected void buildButtons(Context context, ActionHandler actionManager) {
        buttonLayout = new LinearLayout(context);

        answerButton = new Button(context);
        answerButton.setText(CallTextManager.getInstance(context).getAnswerButtonText());
        DesignStyler.getInstance(context).styleAnswerButton(answerButton);

        answerButton.setOnClickListener(new AnswerClickListener(this, actionManager));
        
        cancelButton = new Button(context);
        cancelButton.setText(CallTextManager.getInstance(context).getIgnoreButtonText());
        DesignStyler.getInstance(context).styleCancelButton(cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this, actionManager));
        cancelButton.setOnLongClickListener(new CancelLongClickListener(this, actionManager));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 on both buttons splits the row evenly between them.
        lp.weight = 1;
        boolean displayInvertButtons = preferences.getBoolean("displayInvertButtons",false);

        // When displayInvertButtons (default false) is on, cancel is added first instead of
        // answer.
        if(displayInvertButtons)
        {
            buttonLayout.addView(cancelButton, lp);
            buttonLayout.addView(answerButton, lp);
        }
        else
        {
            buttonLayout.addView(answerButton, lp);
            buttonLayout.addView(cancelButton, lp);
        }
    }

    @Override
    public void onCallAnswered() {
        super.onCallAnswered();

        if(!callbackShown) {
            callbackShown = true;
            answerButton.setVisibility(GONE);
            // After answering, the cancel button shows the cancel text in place of the ignore
            // text.
            cancelButton.setText(CallTextManager.getInstance(getContext()).getCancelButtonText());
            if(getTopBar() != null) {
                getTopBar().refreshFeatures();
            }
        }
    }
    
    public Button getButtonAnswer()
    {
    	return answerButton;
    }
    public Button getButtonCancel()
    {
    	return cancelButton;
    }
}
