package com.welvono.themekernel.generic;

import android.view.GestureDetector;

/**
 * Gesture listener of GenericVideoView's detector; onTouchEvent does the dragging itself.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final GenericVideoView view;

	GestureListener(GenericVideoView view) {
		this.view = view;
	}
}
