package com.welvono.themekernel;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This is the base ThemeSurface (to be used in {@link AbstractTheme#getIncomingCallView()})
 */

public abstract class BaseThemeSurfaceView extends FrameLayout {
	/**
	 * Screen sizes stay zero until onSizeChanged fires; they are valid only once onSurfaceChanged
	 * has been called.
	 */
	private long lastTime;
	protected int screenHeight;
	protected int screenWidth;

	public BaseThemeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastTime = SystemClock.elapsedRealtime();
		// A transparent background is still a background, so FrameLayout calls onDraw and the draw
		// loop can start.
		setBackgroundColor(0x00000000);
	}

	public BaseThemeSurfaceView(Context context, AttributeSet attrs,
	                            int defStyle) {
		super(context, attrs, defStyle);
		lastTime = SystemClock.elapsedRealtime();
		setBackgroundColor(0x00000000);
	}

	public BaseThemeSurfaceView(Context context) {
		super(context);
		lastTime = SystemClock.elapsedRealtime();
		setBackgroundColor(0x00000000);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Computes elapsed time since last onDraw event (will be the deltaT)
		long currentTime = SystemClock.elapsedRealtime();
		long elapsedTime = currentTime - lastTime;
		// Taken before the sleep, so time spent sleeping is added to the next frame's elapsed
		// value.
		lastTime = SystemClock.elapsedRealtime();

		// If the deltaT is less than minimum duration between two frames, we
		// sleep
		if (elapsedTime < 16) {
			try {
				// Holds frames to about 16 ms each; 4 ms elapsed sleeps 12 ms.
				Thread.sleep(16 - elapsedTime);
			} catch (InterruptedException e) {
			}
		}
		// Result lies in 0.001 to 0.5 s: 2 s of lag becomes 0.5, and 0 ms becomes 0.01.
		float deltaT = elapsedTime / 1000.0f;
		if (deltaT > 0.5f) {
			deltaT = 0.5f;
		}
		if (deltaT <= 0.000001f) {
			deltaT = 0.01f;
		}

		onDraw(canvas, deltaT);

		// Requests the next frame; the loop continues while the view is drawn.
		invalidate();
	}

	/**
	 * Called at every draw cycle. Implement in this function your drawOnBitmap()
	 * calls and your onUpdate() cycle
	 *
	 * @param canvas Because this is a FrameLayout, we can only draw on-canvas, by
	 *               emulating a static background
	 * @param deltaT You may need it to compute your physics
	 */
	protected abstract void onDraw(Canvas canvas, float deltaT);

	/**
	 * Returns the height of the theme
	 *
	 * @return The height of the theme
	 */
	public float getScreenHeight() {
		return screenHeight;
	}

	/**
	 * Returns the width of the theme
	 *
	 * @return The width of the theme
	 */
	public double getScreenWidth() {
		return screenWidth;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.screenWidth = w;
		this.screenHeight = h;
		onSurfaceChanged(w, h);
	}

	protected abstract void onSurfaceChanged(int width, int height);
}
