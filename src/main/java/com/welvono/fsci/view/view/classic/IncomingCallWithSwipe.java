/*
 * Variant where answering is done by gesture. specificInit puts a SwipeView beneath the other
 * children and moves the caller lines into the bottom strip. onScroll and onFling forward the
 * movement distances and velocities to that SwipeView. When the call is answered, both the
 * SwipeView and the top feature bar switch to their calling state.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welvono.fsci.model.CallEvent;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class IncomingCallWithSwipe extends IncomingCallView {

	private SwipeView swipeView;
	private Handler h;

	public IncomingCallWithSwipe(final Context context, final DataProvider tp, final ActionManager am, final CallEvent cd, final boolean showFeatureBar) {
		super(context, tp, am, cd, showFeatureBar);
	}

	@Override
	public void specificInit() {
		swipeView = new SwipeView(getContext(), tp, am, cd);
		addView(swipeView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		// onCallAnswered needs this handler and swipeView, so specificInit must run before it.
		// Both fields are null until then.
		h = new Handler();
		disposeInfoLL();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCallAnswered() {
		super.onCallAnswered();
		// The top bar update is queued on the handler's thread, while swipeView.goCalling below
		// runs immediately in the current call.
		h.post(new Runnable() {
			public void run() {
				if (IncomingCallWithSwipe.this.topFeature != null) {
					IncomingCallWithSwipe.this.topFeature.goCalling();
				}
			}
		});
		swipeView.goCalling();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		swipeView.onScroll(distanceX, distanceY);
		// Returning true reports each scroll and fling as handled.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		swipeView.onFling(velocityX, velocityY);
		return true;
	}
}
