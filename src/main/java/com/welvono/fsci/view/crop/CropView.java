/*
 * Draws a bitmap that is panned, zoomed and rotated in quarter turns, and keeps it covering the
 * whole view. All drawing goes through createMatrix, which builds the transform from angle, zoom,
 * dx and dy. Each pan or zoom change then runs keepInBounds and invalidate. A null minZoom marks
 * the zoom range as unknown, so the next onDraw calls resetView, which computes the range and
 * syncs the optional seek bar.
 */
package com.welvono.fsci.view.crop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.widget.SeekBar;

@TargetApi(Build.VERSION_CODES.FROYO)
public class CropView extends SurfaceView implements SeekBar.OnSeekBarChangeListener {

	/**
	 * In degrees; each rotate adds 90 with no wrap-around.
	 */
	private float angle;
	private Bitmap bitmap;
	private float dx, dy;
	private Paint paint;
	private float zoom = 1;

	/**
	 * Null until resetView or the setters fill them. resetView sets minZoom to a third of the
	 * covering zoom and maxZoom to three times it.
	 */
	private Float minZoom, maxZoom;
	private SeekBar seekBar;

	public CropView(Context context) {
		super(context);
		init();
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setBackgroundColor(0xff000000);
		paint = new Paint();
	}

	/**
	 * Needs a non-null bitmap; onDraw calls it only when one is set.
	 */
	private void resetView() {
		zoom = 1f;
		dx = 0f;
		dy = 0f;
		Matrix matrix = createMatrix(getWidth(), getHeight());
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		// Mapping the bitmap at zoom 1 gives its rotated size, so this is the smallest zoom that
		// covers both axes of the view. For example, a 1080x1920 view and an unrotated 2000x1500
		// bitmap give max(0.54, 1.28) = 1.28. So zoom starts at 1.28, maxZoom is 3.84 and minZoom
		// is about 0.4267.
		minZoom = Math.max(getWidth() / (rect.right - rect.left), getHeight() / (rect.bottom - rect.top));
		maxZoom = 3f * minZoom;
		zoom = minZoom;
		minZoom /= 3;
		keepInBounds();
		if (seekBar != null) {
		    // The seek bar counts hundredths of zoom above minZoom; in the example above its max
		    // is 341 and its progress 85.
		    seekBar.setMax((int) (100f * (maxZoom - minZoom)));
		    seekBar.setProgress((int) (100f * (zoom - minZoom)));
		}
	}

	/**
	 * Returns null without a bitmap. Each pre call applies before the earlier ones, so points are
	 * rotated about the bitmap centre first, then scaled, then translated. The translation centres
	 * the unrotated, scaled bitmap in width x height, shifted by dx and dy. For example, width
	 * 1080, bitmap width 800 and zoom 1.5 give w = 1200 and x = 540 - 600 + dx = -60 + dx; the
	 * integer halves drop odd pixels.
	 */
	public Matrix createMatrix(int width, int height) {
		if (bitmap == null) return null;
		float bufferWidth = bitmap.getWidth();
		float bufferHeight = bitmap.getHeight();

		int w = (int) (zoom * bufferWidth);
		int h = (int) (zoom * bufferHeight);

		float x = (width / 2) - (w / 2) + dx;
		float y = (height / 2) - (h / 2) + dy;

		Matrix m = new Matrix();
		m.preTranslate(x, y);
		m.preScale(zoom, zoom);
		m.preRotate(angle, bufferWidth / 2f , bufferHeight / 2f);
		return m;
	}

	/**
	 * Unboxes minZoom and maxZoom, so both must already be set.
	 */
	public void clampZoom() {
	    if (zoom < minZoom) zoom = minZoom;
	    if (zoom  > maxZoom) zoom = maxZoom;
		keepInBounds();
		invalidate();
	}

	/**
	 * Scroll distances are the previous position minus the current one, so subtracting them makes
	 * the image follow the finger.
	 */
	public void translateBy(float dx, float dy) {
		this.dx -= dx;
		this.dy -= dy;
		keepInBounds();
		invalidate();
	}

	/**
	 * Passing true clears minZoom, so the next onDraw runs resetView for the new image.
	 */
	public void setBitmap(Bitmap bitmap, boolean rescaleIfDifferent) {
		this.bitmap = bitmap;
		if
		(rescaleIfDifferent) {
			minZoom = null;
		}
		invalidate();

	}

	public void applyScale(ScaleGestureDetector detector) {
	    zoom *= detector.getScaleFactor();
		clampZoom();
	}

	/**
	 * Nudges dx and dy by one pixel per pass until the mapped bitmap covers the view on every
	 * side, for at most 100 passes, so one call corrects at most 100 pixels per axis. If the
	 * bitmap is narrower than the view on an axis, both checks fire and the nudges cancel, so the
	 * loop runs all 100 passes.
	 */
	public void keepInBounds() {
		if (bitmap == null) return;
		int count = 0;

		boolean inBounds = false;
		// brute force will work !
		while (!inBounds && count < 100) {
			count++;
		    Matrix matrix = createMatrix(getWidth(),getHeight());
		    RectF rect = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
		    RectF b = new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
		    matrix.mapRect(rect);
		    matrix.mapRect(b);

		    inBounds = true;
		    if (rect.left > 0) {
		        dx -= 1;
		        inBounds = false;
		    }
		    if (rect.right < getWidth()) {
		        dx += 1;
		        inBounds = false;
		    }
		    if (rect.top > 0) {
		        dy -= 1;
		        inBounds = false;
		    }
		    if (rect.bottom < getHeight()) {
		        dy += 1;
		        inBounds = false;
		    }
		}
	}

	/**
	 * A quarter turn changes the covering zoom, so the whole view state is recomputed and the pan
	 * is reset.
	 */
	public void rotate() {
	    angle += 90;
	    resetView();
	    invalidate();
	}

	public float getAngle() {
        return angle;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getDx() {
        return dx;
    }

    public float getDy() {
        return dy;
    }

    public Float getMaxZoom() {
        return maxZoom;
    }

    public Float getMinZoom() {
        return minZoom;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(0xff000000);
		if (bitmap != null) {
	        // The zoom range is computed lazily here because the view size is known by the time it
	        // draws.
	        if (minZoom == null) resetView();
			canvas.drawBitmap(bitmap, createMatrix(getWidth(), getHeight()), paint);
		}
	}

    /**
     * This is the inverse of resetView's seek bar mapping. Updates not made by the user, such as
     * resetView's setProgress, are ignored so they do not feed back into the zoom.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        if (!byUser) return;
        zoom = minZoom +  (float) progress / 100;
        clampZoom();
    }

    public void onStartTrackingTouch(SeekBar seekBar) { }

    public void onStopTrackingTouch(SeekBar seekBar) { }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    public void setMaxZoom(Float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(Float minZoom) {
        this.minZoom = minZoom;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }


    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
