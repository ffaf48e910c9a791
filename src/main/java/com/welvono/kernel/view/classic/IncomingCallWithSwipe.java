/*
 * Shows an incoming call over a swipeable background view and routes raw touches two ways: the
 * down, up and cancel actions set the swipe view's touching state, and every event goes to a
 * gesture detector built on SwipeGestureListener with a double-tap listener from CallView. release
 * archives the event and then stops the swipe view.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.view.CallView;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingCallWithSwipe extends IncomingCallView {
	SwipeView swipeView;
	
	/**
	 * Field initializers run after the superclass constructor returns, so this listener exists
	 * only once the CallView and IncomingCallView setup is done.
	 */
	private GestureDetector.OnGestureListener gestureListener =
	new SwipeGestureListener(this);

	private GestureDetector gestureDetector;
	
	public IncomingCallWithSwipe(Context context, DataProvider dataProvider, ActionManager actionManager, CallEvent callEvent, boolean leftHanded, int _nCall) {
		super(context, dataProvider, actionManager, callEvent, leftHanded, _nCall);

		// Background image
		swipeView = new SwipeView(context, dataProvider, actionManager, callEvent);
		addView(swipeView,0);

		//	the gesture detector;
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setOnDoubleTapListener(CallView.createDoubleTapListener(getContext(), actionManager));
	}

	@Override
	public final void release() {
		//		When the incoming call is over		
		super.release();
		swipeView.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touching is updated before the detector handles the same event, and the detector's
		// result is what this method returns.
		if (event.getAction() == MotionEvent.ACTION_DOWN) swipeView.setTouching(true);
		if (event.getAction() == MotionEvent.ACTION_CANCEL) swipeView.setTouching(false);
		if (event.getAction() == MotionEvent.ACTION_UP) swipeView.setTouching(false);
		return gestureDetector.onTouchEvent(event);
	}
	
}
