/*
 * Builds the shared layout for single-call screens: a 280 dp container anchored to the bottom of
 * the view, optionally holding a styled block with the caller name, caller phone and a scrollable
 * message, in that order. Subclasses call this constructor first, then add their own background at
 * child index 0 and their own controls into container2. release archives the call event, and the
 * subclasses that override it call super.release() before their own teardown. The background image
 * field is shared so onSizeChanged can reload it from the data provider.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.DesignService;
import com.welvono.kernel.service.StringService;
import com.welvono.kernel.view.CallView;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public abstract class IncomingCallView extends CallView {

	protected ImageView backgroundImage;
	private LinearLayout infoLayout;
	/**
	 * Package-visible so subclasses in this package can append their buttons below the info block.
	 */
	LinearLayout container2;
	
	public IncomingCallView(Context context, DataProvider dataProvider, ActionManager actionManager, CallEvent callEvent, boolean leftHanded, int _nCall) {
		super(context, dataProvider, actionManager, callEvent, leftHanded, _nCall);

		DesignService.getInstance(context).loadSettings();

		//	The bottom container
		container2 = new LinearLayout(context);
		container2.setOrientation(LinearLayout.VERTICAL);
		container2.setGravity(Gravity.BOTTOM);
		// The height is fixed at 280 dp and the gravity pins it to the bottom, so everything added
		// later stacks upward from the screen bottom.
		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, dpToPx(280));
		containerParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		addChildView(container2, containerParams);

		// The texts
		boolean displayCallerPhone = (preferences.getBoolean("displayCallerPhone", true)) &&
										((callEvent.isSeenUnanswered() == false) || preferences.getBoolean("displayKnownCallerInfo", false));

		// The name and phone flags each need their own preference (default true), and for an event
		// already seen unanswered they also need displayKnownCallerInfo (default false); e.g.
		// seenUnanswered true with default preferences hides both lines.
		boolean displayCallerName = (preferences.getBoolean("displayCallerName", true)) &&
										((callEvent.isSeenUnanswered() == false) || preferences.getBoolean("displayKnownCallerInfo", false));

		boolean displayMessage = preferences.getBoolean("pDisplayMessage", true);
		// Only the event's number is checked here: a null or empty number suppresses the third
		// line even when pDisplayMessage is on.
		boolean hasMessage = ((callEvent.number != null) && (callEvent.number.equals("") == false));
		displayMessage = (displayMessage && hasMessage);
		
		// When all three flags are false, infoLayout stays null and container2 holds only what
		// subclasses add.
		if (displayCallerPhone || displayCallerName || displayMessage) {
			infoLayout = new LinearLayout(context);
			infoLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
			layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
			infoLayout.setPadding(0, dpToPx(2), 0, dpToPx(2));
			infoLayout.setGravity(Gravity.BOTTOM);
			DesignService.getInstance(context).applyLayoutStyle(infoLayout);

			if (displayCallerName) {
				TextView callerNameView = new TextView(context);
				DesignService.getInstance(context).applyTitleStyle(callerNameView);
				StringService.init(context);
				callerNameView.setText(StringService.getLine1(callEvent));
				infoLayout.addView(callerNameView);
			}

			if (displayCallerPhone) {
				TextView callerPhoneView = new TextView(context);
				DesignService.getInstance(context).applyContentStyle(callerPhoneView);
				StringService.init(context);
				callerPhoneView.setText(StringService.getLine2(callEvent));
				infoLayout.addView(callerPhoneView);
			}

			if (displayMessage) {
				TextView messageTextView = new TextView(context);
				DesignService.getInstance(context).applySecondaryTextStyle(messageTextView);
				StringService.init(context);
				messageTextView.setText(StringService.getLine3(callEvent));
				// The third line sits in a ScrollView so long text scrolls inside the fixed-height
				// container instead of pushing the buttons out.
				ScrollView scrollView = new ScrollView(context);
				scrollView.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
				scrollView.addView(messageTextView);
				infoLayout.addView(scrollView);
				
				messageTextView.setOnClickListener(new MessageClickListener(this, actionManager));
			}

			container2.addView(infoLayout, layoutParams);
		}

	}

	@Override
	public void release() {
		callEvent.archive();
	}

	/**
	 * Inserting at index 0 draws the image beneath every child added earlier, including
	 * container2; only subclasses that call this get a non-null backgroundImage.
	 */
	protected final void setupBackground(Context context) {
		backgroundImage = new ImageView(context);
		backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backgroundImage.setImageBitmap(dataProvider.getBitmap());
		addView(backgroundImage, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Subclasses that never assign backgroundImage skip the reload; for those that do, each
		// size change replaces the image with dataProvider.getBitmap().
		if (backgroundImage != null) {
			backgroundImage.setImageBitmap(dataProvider.getBitmap());
		}
		this.measure(w,h);
	}
			
}
