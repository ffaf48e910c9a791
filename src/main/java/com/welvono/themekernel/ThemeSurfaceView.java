package com.welvono.themekernel;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This is the base ThemeSurface (to be used in {@link AbstractTheme#getIncomingCallView()})
 */

public abstract class ThemeSurfaceView extends FrameLayout {
	/**
	 * These are zero until the first onSizeChanged; read them only after onSurfaceChanged has run.
	 */
	protected int screenWidth;
	protected int screenHeight;

	private long lastTime;

	public ThemeSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lastTime = SystemClock.elapsedRealtime();
		// A background, even a fully transparent one, makes the FrameLayout call onDraw. Without
		// it the draw loop never starts.
		setBackgroundColor(0x00000000);
	}

	public ThemeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastTime = SystemClock.elapsedRealtime();
		setBackgroundColor(0x00000000);
	}

	public ThemeSurfaceView(Context context) {
		super(context);
		lastTime = SystemClock.elapsedRealtime();
		setBackgroundColor(0x00000000);
	}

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

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Computes elapsed time since last onDraw event (will be the deltaT)
		long currentTime = SystemClock.elapsedRealtime();
		long elapsedTime = currentTime - lastTime;
		// Reset before sleeping, so the sleep below counts toward the next frame's elapsed time.
		lastTime = SystemClock.elapsedRealtime();

		// If the deltaT is less than minimum duration between two frames, we sleep
		if (elapsedTime < 16) {
			try {
				// Caps the loop near 60 frames per second; a frame with 10 ms elapsed sleeps 6 ms.
				Thread.sleep(16 - elapsedTime);
			} catch (InterruptedException e) {
			}
		}
		// Clamped so physics neither jumps nor stalls: 800 ms gives 0.5 s, and a 0 ms frame gives
		// 0.01 s.
		float deltaT = elapsedTime / 1000.0f;
		if (deltaT > 0.5f) {
			deltaT = 0.5f;
		}
		if (deltaT <= 0.000001f) {
			deltaT = 0.01f;
		}

		onDraw(canvas, deltaT);

		// Schedules the next onDraw, which keeps the loop running for as long as the view is
		// drawn.
		invalidate();
	}

	/**
	 * Called at every draw cycle. Implement in this function your drawOnBitmap() calls and your onUpdate() cycle
	 * 
	 * @param canvas
	 *            Because this is a FrameLayout, we can only draw on-canvas, by emulating a static background
	 * @param deltaT
	 *            You may need it to compute your physics
	 */
	protected abstract void onDraw(Canvas canvas, float deltaT);
}
