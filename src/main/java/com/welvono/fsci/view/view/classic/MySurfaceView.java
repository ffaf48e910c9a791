/*
 * Base frame for continuously animated views. Each onDraw measures the time since the previous
 * frame, paces frames to about 60 per second and clamps the elapsed seconds. It then passes that
 * value to the subclass's draw and invalidates to request the next frame.
 */
package com.welvono.fsci.view.view.classic;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.widget.FrameLayout;

abstract public class MySurfaceView extends FrameLayout {
    private long lastTime;
    protected int width;
    protected int height;

    public MySurfaceView(Context context) {
        super(context);
        lastTime = SystemClock.elapsedRealtime();
        setBackgroundColor(0xff000000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1000 / 60 is integer division, giving 16 ms, so a frame 10 ms after the last one sleeps
        // 6 ms. lastTime is read before the sleep, so the sleep counts toward the next frame's
        // timer.
        long timer = SystemClock.elapsedRealtime() - lastTime;
        lastTime = SystemClock.elapsedRealtime();
        if (timer < (1000 / 60)) {
            try {
                Thread.sleep((1000 / 60) - timer);
            } catch (InterruptedException e) {
            }
        }
        float timeElapsed = timer / 1000.0f;
        // Long stalls are capped at 0.5 s and a zero gap becomes 0.01 s, so subclasses always get
        // a positive step.
        if (timeElapsed > 0.5f) {
            timeElapsed = 0.5f;
        }
        if (timeElapsed <= 0.000001f) {
            timeElapsed = 0.01f;
        }
        draw(canvas, timeElapsed);
        invalidate();
    }

    public abstract void draw(Canvas canvas, float timeElapsed);
}
