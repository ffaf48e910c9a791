package com.welvono.themekernel.generic;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double-tap listener of GenericVideoView's detector; it consumes no tap.
 */
final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	private final GenericVideoView view;

	DoubleTapListener(GenericVideoView view) {
		this.view = view;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
