package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.widget.FrameLayout;

/**
 * Base for views redrawn every frame. Subclasses draw in drawFrame, using the elapsed time in
 * seconds.
 */
public abstract class AnimatedFrameLayout extends FrameLayout {
    private long lastFrameTime = SystemClock.elapsedRealtime();
    protected int width, height;

    /**
     * @param context
     *            the context the view runs in.
     */
    public AnimatedFrameLayout(Context context) {
        super(context);

        // Setting a background makes the layout draw itself, so onDraw is called; a ViewGroup with
        // nothing to draw skips it.
        setBackgroundColor(0xFF000000);
    }

    public abstract void drawFrame(Canvas canvas, float dT);

    @Override
    /**
     * This is the main for animation, any subclasses should instead override drawFrame to provide custom rendering.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long curFrameTime = SystemClock.elapsedRealtime();
        long elapsedTime = curFrameTime - lastFrameTime;
        // The timestamp is taken before the sleep below, so the sleep counts toward the next
        // frame's time.
        lastFrameTime = SystemClock.elapsedRealtime();

        // Caps frames at about 60 per second: a frame 10 ms after the last one sleeps 6 ms. The
        // sleep runs on the drawing thread.
        if (elapsedTime < 16) {
            try {
                Thread.sleep(16 - elapsedTime);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        // Milliseconds to seconds: 16 ms gives 0.016.
        float dT = elapsedTime / 1000.0f;

        if (dT > 0.5f) {
            // Clamp the time step to half a second.
            dT = 0.5f;
        }

        // draw the current frame.
        if (dT <= 0.000001f)
            dT = 0.01f;
        drawFrame(canvas, dT);

        // Force a redraw to keep the animation running.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Sizes are kept for subclasses and stay 0 until the first layout.
        width = w;
        height = h;
    }
}
