/*
 * Shows an incoming message over the provider's background bitmap with the inherited caller info,
 * plus an optional icon that slides into the bottom right corner. The icon resource depends on
 * whether the event is hidden. The design service animates only container2, since null is passed
 * for both buttons.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.DesignService;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingMessageView extends IncomingCallView {

	public IncomingMessageView(Context context, DataProvider dataProvider,
			ActionManager actionManager, CallEvent callEvent,
			boolean leftHanded, int _nCall) {
		super(context, dataProvider, actionManager, callEvent, leftHanded, _nCall);

		//		Background image
		setupBackground(context);
		
		// Which of the two drawables is used is decided only by isHidden().
		if (callEvent.isHidden()) {
			addBottomIcon(2130837509);
		} else {
			addBottomIcon(2130837510);
		}
		
		DesignService.getInstance(getContext()).startAnimations(getContext(), null, null, container2);
	}

	//	Adds an icon sliding in at the bottom right corner, if enabled in the preferences
	private ImageView addBottomIcon(int imageId) {
		// Returns null when pDisplayShowBottomIcon is false (it defaults to true), and nothing is
		// added in that case.
		ImageView imageView = null;
		if (preferences.getBoolean("pDisplayShowBottomIcon", true)) {
			imageView = new ImageView(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			Drawable image = getResources().getDrawable(imageId);
			imageView.setImageDrawable(image);
			addView(imageView);
			// The animation starts the icon shifted down by its own intrinsic height, e.g. 48 px
			// for a 48 px tall drawable, and eases back to its layout position over 500 ms;
			// fillAfter keeps it there after the animation ends.
			TranslateAnimation anim = new TranslateAnimation(0, 0, image.getIntrinsicHeight(), 0);
			anim.setFillAfter(true);
			anim.setDuration(500);
			anim.setInterpolator(new DecelerateInterpolator());
			imageView.startAnimation(anim);
		}
		return imageView;
	}
}
