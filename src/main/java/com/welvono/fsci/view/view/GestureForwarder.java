/*
 * Forwards the fling and scroll gestures a GestureDetector reports to the owning ThemeFrameLayout.
 * On a single tap it clears the features of that layout's top bar, when one exists.
 */
package com.welvono.fsci.view.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureForwarder implements GestureDetector.OnGestureListener {
	final ThemeFrameLayout layout;

	GestureForwarder(ThemeFrameLayout layout) {
		this.layout=layout;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Return values here only become the detector's result, and ThemeFrameLayout.onTouch
		// ignores that result.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return layout.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
			return layout.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (layout!=null && layout.getTopBar()!=null)
			layout.getTopBar().clearFeatures();
		return false;
	}
}
