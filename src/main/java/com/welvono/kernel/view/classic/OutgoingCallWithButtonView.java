/*
 * Shows an outgoing call using the incoming-call base layout: the contact's photo, fitted to the
 * screen and centered, as background and a single cancel button under the caller info. The feature
 * bar is shown at once, and the design service animates only this button and container2.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.service.DesignService;
import com.welvono.kernel.service.StringService;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class OutgoingCallWithButtonView extends IncomingCallView{
	private Button actionButton;

	public OutgoingCallWithButtonView(Context context,
			DataProvider dataProvider, ActionManager actionManager,
			CallEvent callEvent, boolean leftHanded, int _nCall) {
		super(context, dataProvider, actionManager, callEvent, leftHanded, _nCall);

		//	Background image
		backgroundImage = new ImageView(context);
		// FIT_CENTER keeps the whole photo visible, unlike the CENTER_CROP used by
		// setupBackground.
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		backgroundImage.setImageBitmap(BitmapService.getInstance().fitToScreen(callEvent.photo, context));
		// This assigns the inherited backgroundImage, so a later size change makes onSizeChanged
		// replace the photo with dataProvider.getBitmap().
		addView(backgroundImage,0);

		//	Action Button
		actionButton = new Button(context);
		StringService.init(context);
		actionButton.setText(StringService.getCancelButtonLabel());
		DesignService.getInstance(context).applyCancelButtonStyle(actionButton);

		container2.addView(actionButton);
		actionButton.setOnClickListener(new OutgoingButtonClickListener(this, actionManager));

		//	Feature
		if (featureBar != null) { featureBar.show();	}
		
		// Null for the first button because there is no answer button here.
		DesignService.getInstance(getContext()).startAnimations(getContext(), null, actionButton, container2);
	}

}
