package com.welvono.fsci.view.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welvono.themekernel.ActionHandler;

/**
 * A double tap on the call screen runs action 0 (close), as CallView.addDoubleTapListener does.
 */
class ActionDoubleTapListener implements GestureDetector.OnDoubleTapListener {
	private final ActionHandler actionManager;

	ActionDoubleTapListener(ActionHandler actionManager) {
		this.actionManager = actionManager;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		actionManager.action(0);
		return true;
	}
}
