/*
 * Adds answer and decline buttons under the inherited caller info, on top of the provider's
 * background bitmap, and starts the design service's entry animations once every view exists.
 * release turns the screen into a post-call state a single time: it hides the answer button,
 * relabels decline as cancel and shows the feature bar if there is one.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.DesignService;
import com.welvono.kernel.service.StringService;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingCallWithButtonView extends IncomingCallView{

	private Button answerButton;
	private Button declineButton;
	private LinearLayout buttonLayout;
	/**
	 * Set by the first release so repeated calls leave the buttons alone; super.release() still
	 * runs on every call.
	 */
	private boolean actionTaken = false;

	public IncomingCallWithButtonView(Context context,
			DataProvider dataProvider, ActionManager actionManager,
			CallEvent callEvent, boolean leftHanded, int _nCall) {
		super(context, dataProvider, actionManager, callEvent, leftHanded, _nCall);

		// Must come after super(...) so the image goes behind the container the base constructor
		// already added.
		setupBackground(context);

		//	The button Layout
		buttonLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams;
		
		// The answer Button
		answerButton = new Button(context);
		StringService.init(context);
		answerButton.setText(StringService.getAnswerButtonLabel());
		DesignService.getInstance(context).applyAnswerButtonStyle(answerButton);
		answerButton.setOnClickListener(new AnswerClickListener(this, actionManager));

		// The decline button
		declineButton = new Button(context);
		StringService.init(context);
		declineButton.setText(StringService.getIgnoreButtonLabel());
		DesignService.getInstance(context).applyCancelButtonStyle(declineButton);
		declineButton.setOnClickListener(new DeclineClickListener(this, actionManager));

		// Adding the buttons
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The same weighted params on both buttons split the row's width equally between them.
		layoutParams.weight = 1.0f;
		buttonLayout.addView(answerButton, layoutParams);
		buttonLayout.addView(declineButton, layoutParams);
		
		// The button layout
		container2.addView(buttonLayout);

		//	Call after all views are created
		DesignService.getInstance(getContext()).startAnimations(getContext(), answerButton, declineButton, container2);
	}

	@Override
	public final void release() {
		//		When the incoming call is over
		super.release();
		if (actionTaken == false) {
			actionTaken = true;
			// GONE rather than INVISIBLE, so the remaining button takes the freed width through
			// its weight.
			answerButton.setVisibility(View.GONE);
			StringService.init(getContext());
			declineButton.setText(StringService.getCancelButtonLabel());

			if (featureBar != null) { featureBar.show();	}
		}
	}

}
