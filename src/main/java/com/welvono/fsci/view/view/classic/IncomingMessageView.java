/*
 * Screen for an incoming message. specificInit adds the background image and an optional sliding
 * icon in the bottom-right corner. It then starts the design animation with no buttons, passing
 * only the bottom strip, and moves the caller lines into that strip.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.DesignService;
import com.welvono.fsci.model.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingMessageView extends IncomingCallView {

	public IncomingMessageView(Context context, DataProvider tp, ActionManager am, CallEvent cd, boolean showFeatureBar) {

		super(context, tp, am, cd, showFeatureBar);
	}

	@Override
	public void specificInit() {
		addStaticImageView(getContext(), cd);
		addBottomIcon(R.drawable.bottom_sms);
		DesignService.getInstance(getContext()).startButtonAnimation(getContext(), null, null, bottomLL);
		disposeInfoLL();
	}

	/**
	 * Adds an animated icon in the bottom right corner if enabled in the preferences
	 * 
	 * @param imageId
	 * @return the added icon, or null if none was added
	 */
	private ImageView addBottomIcon(final int imageId) {
		ImageView ret = null;
		// The key defaults to true, so the icon shows unless the preference is turned off.
		if (sp.getBoolean("pDisplayShowBottomIcon", true)) {
			ImageView iconIV = new ImageView(getContext());
			FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lparam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			iconIV.setLayoutParams(lparam);
			iconIV.setScaleType(ImageView.ScaleType.CENTER);

			Drawable icon = getResources().getDrawable(imageId);
			iconIV.setImageDrawable(icon);
			addView(iconIV);

			// The icon starts offset downward by its own intrinsic height and moves back to its
			// place over 500 ms, slowing as it arrives. For example, a 48 px tall icon starts 48
			// px lower. setFillAfter keeps it at the final position once the animation ends.
			final TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, icon.getIntrinsicHeight(), 0.0f);
			ta.setFillAfter(true);
			ta.setDuration(500);
			ta.setInterpolator(new DecelerateInterpolator());
			iconIV.startAnimation(ta);

			ret = iconIV;
		}
		return ret;
	}
}
