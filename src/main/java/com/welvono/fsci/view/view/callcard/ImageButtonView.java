/*
 * Builds a theme view with an image behind the info layout and a single button at the bottom of
 * that layout. onInit adds the full-bleed image at index 0, then the info layout, then creates the
 * button and appends it to the info layout. Finally it hands the button and content layout to
 * DesignStyler for animation. Subclasses can replace onInit and still reuse addActionButton to get
 * the same styled, wired button.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import com.welvono.fsci.controller.service.CallTextManager;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

/**
 * Displays an image and a button
 *
 */
public class ImageButtonView extends BaseThemeView {
	protected Button actionButton;

	public ImageButtonView(Context context, DataSource theme, ActionHandler actions, CallEventDetail callInfo, boolean isLocked) {
		super(context, theme, actions, callInfo, isLocked);		
	}

	/**
	 * The image goes in at index 0, behind the info layout. the info layout is added before the button is
	 * created.
	 */
	@Override
	public void onInit() {
		imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, 0);

		addInfoLayout();

		// The button has to exist before the next line adds it to infoLayout.
		addActionButton();

		infoLayout.addView(actionButton);

		// The first button slot is null because this view has only one button; IncomingCallView2
		// fills both slots.
		DesignStyler.getInstance(getContext()).applyAnimation(
				getContext(),
				null,
				actionButton,
				contentLayout);
	}

	@Override
	public void buildLayout() {
		super.buildLayout();
	}

	/**
	 * Creates the button, styles it and wires it to ImageButtonClickListener (action 4). The
	 * caller decides where to place it, as ScrollableView does.
	 */
	protected void addActionButton() {
		actionButton = new Button(getContext());
		actionButton.setText(CallTextManager.getInstance(getContext()).getCancelButtonText());

		DesignStyler.getInstance(getContext()).styleCancelButton(actionButton);

		actionButton.setOnClickListener(new ImageButtonClickListener(this));
	}
}
