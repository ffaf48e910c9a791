package com.welvono.themekernel.design;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on the feature bar's handle: a press fills the menu from the listener and shows it. The
 * touch is not consumed, so the bar's own onTouch still gets the gesture (an UP over the handle
 * sends action 0).
 */
final class HandleTouchListener implements View.OnTouchListener {
	private final FeatureBar bar;

	HandleTouchListener(FeatureBar bar) {
		this.bar = bar;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			bar.populateFeatures();
			bar.showMenu();
		}
		return false;
	}
}
