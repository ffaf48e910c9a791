/*
 * A base theme surface view that passes each touch to an optional gesture detector and relays
 * surface size changes to an optional AnimatedRenderer.
 */
package com.welvono.themekernel.generic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welvono.themekernel.BaseThemeSurfaceView;

public abstract class GenericBitmapSurfaceView extends BaseThemeSurfaceView {

	private GestureDetector gestureDetector;
	private AnimatedRenderer renderer;

	public GenericBitmapSurfaceView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (this.gestureDetector != null) {
			this.gestureDetector.onTouchEvent(event);
		}
		// Returns true even when no detector is set, so this view consumes every touch sequence.
		return true;
	}

	@Override
	protected final void onSurfaceChanged(int width, int height) {
        // Nothing happens while no renderer is set, so the size of that change reaches no
        // renderer.
        if (this.renderer != null) {
            this.renderer.onSurfaceChanged(width, height);
        }
	}
}
