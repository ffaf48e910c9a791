/*
 * Incoming-call screen with answer and ignore buttons. specificInit builds the button row and
 * starts the design animation on the two buttons and the bottom strip. It then adds the background
 * image, moves the info column into the bottom strip and appends the button row under the caller
 * lines. onCallAnswered switches the screen to its in-call state once: the answer button is hidden
 * and the ignore button is relabelled.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvono.fsci.controller.service.DesignService;
import com.welvono.fsci.controller.service.StringService;
import com.welvono.fsci.model.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingCallWithButtonView extends IncomingCallView {
	private Button buttonAnswer, buttonCancel;
	/**
	 * Starts false. It guards onCallAnswered, so repeated calls change the buttons only once.
	 */
	private boolean calling;

	public IncomingCallWithButtonView(Context context, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
		super(context, tp, am, cd, showFeatureBar);
		calling = false;
	}

	@Override
	public void specificInit() {
		createButtonLL(getContext(), am);
		// createButtonLL must run before this line. Otherwise the two buttons passed to the
		// animation would still be null.
		DesignService.getInstance(getContext()).startButtonAnimation(getContext(), buttonAnswer, buttonCancel, bottomLL);
		addStaticImageView(getContext(), cd);
		disposeInfoLL();
		// The button row ends up below the caller lines, inside the info column that disposeInfoLL
		// has just placed in the bottom strip.
		infoLL.addView(buttonLL);
	}

	/**
	 * Protected so that subclasses can create the row with createButtonLL and place it in their
	 * own layout.
	 */
	protected LinearLayout buttonLL;

	/**
	 * Will create a new buttonAnwer, buttonCancel and buttonLL in this view
	 * 
	 * @param context
	 * @param am
	 */
	protected void createButtonLL(final Context context, final ActionManager am) {
		// Button Panel
		buttonLL = new LinearLayout(context);

		buttonAnswer = new Button(context);
		buttonAnswer.setText(StringService.getInstance(context).getAnswerButton());
		DesignService.getInstance(context).applyDesignOnAnswerButton(buttonAnswer);
		buttonAnswer.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View paramView) {
				am.action(3);
				// After the first tap the button is disabled and its background is darkened with a
				// multiply colour filter. A disabled button fires no further click events, so code
				// 3 is sent once.
				buttonAnswer.setEnabled(false);
				buttonAnswer.getBackground().setColorFilter(0x80808080, PorterDuff.Mode.MULTIPLY);
			}
		});

		buttonCancel = new Button(context);
		buttonCancel.setText(StringService.getInstance(context).getIgnoreButton());
		DesignService.getInstance(context).applyDesignOnCancelButton(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View paramView) {
				am.action(4);
			}
		});

		// Returning true consumes the long press, so code 29 is sent and the plain click listener
		// does not also fire.
		buttonCancel.setOnLongClickListener(new Button.OnLongClickListener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public boolean onLongClick(final View arg0) {
				am.action(29);
				return true;
			}

		});

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Both buttons use weight 1 with the same parameters, so they split the row width equally.
		lp.weight = 1;

		// When the flag is off, which is the default, answer is on the left and ignore on the
		// right; when it is on, the order is reversed.
		final boolean displayInvertButtons = sp.getBoolean("displayInvertButtons", false);
		if (displayInvertButtons) {
			buttonLL.addView(buttonCancel, lp);
			buttonLL.addView(buttonAnswer, lp);
		} else {
			buttonLL.addView(buttonAnswer, lp);
			buttonLL.addView(buttonCancel, lp);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCallAnswered() {
		super.onCallAnswered();
		if (!calling) {
			calling = true;
			// Only the label of the ignore button changes. Its click listener still sends code 4.
			buttonAnswer.setVisibility(View.GONE);
			buttonCancel.setText(StringService.getInstance(getContext()).getCancelButton());
			if (topFeature != null) {
				topFeature.goCalling();
			}
		}
	}

	/**
	 * Get the buttonAnwser
	 * 
	 * @return the buttonAnwser
	 */
	public Button getButtonAnswer() {
		return buttonAnswer;
	}

	/**
	 * Get the buttonCancel
	 * 
	 * @return the buttonCancel
	 */
	public Button getButtonCancel() {
		return buttonCancel;
	}

}
