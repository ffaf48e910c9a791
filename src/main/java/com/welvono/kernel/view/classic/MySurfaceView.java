package com.welvono.kernel.view.classic;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.widget.FrameLayout;

public abstract class MySurfaceView extends FrameLayout {

	private long lastFrameTime;

	protected int width;

	protected int height;

	public MySurfaceView(Context context) {
		super(context);
		lastFrameTime = SystemClock.elapsedRealtime();

		setBackgroundColor(0xff000000);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;
	}

	public abstract void drawFrame(Canvas canvas, float timeStep);

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// time elapsed since the previous frame in ms
		long elapsedFrameTime = SystemClock.elapsedRealtime() - lastFrameTime;
		// This is stamped before the sleep below, so the sleep time counts toward the next frame's
		// elapsed time.
		lastFrameTime = SystemClock.elapsedRealtime();

		// limit framerate to about 60 fps (16ms/frame)
		if (elapsedFrameTime < 16) {
			try {
				Thread.sleep(16 - elapsedFrameTime);
			} catch (InterruptedException e) {
				// discard
			}
		}

		// time step in seconds, capped at 0.5 and never zero
		float timeStep = elapsedFrameTime / 1000.0f;
		// For example, a 900 ms stall gives 0.9, which is clamped to 0.5.
		if (timeStep > 0.5)
			timeStep = 0.5f;

		// Two frames in the same millisecond give 0, so 0.01 is used instead.
		if (timeStep <= 0.000001f)
			timeStep = 0.01f;

		drawFrame(canvas, timeStep);

		invalidate(); // trigger the next onDraw()
	}
}
