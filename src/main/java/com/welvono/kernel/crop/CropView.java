/*
 * Shows one image scaled, rotated and dragged about its centre, and can render that same view into
 * a PNG. The image is decoded into a private ImageView after being down-sampled against the screen
 * size. onDraw is driven by a CanvasThread, which surfaceCreated starts and surfaceDestroyed
 * joins; it takes the bitmap from that ImageView and applies the current scale, rotation and drag.
 * onTouchEvent updates the drag and CropActivity sets the scale. onDraw and saveBitmap are
 * synchronized on the view, so a save from a worker thread does not interleave with a frame.
 */
package com.welvono.kernel.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.kernel.services.MemoryService;
import com.welvono.kernel.tools.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropView extends SurfaceView implements SurfaceHolder.Callback {
	private float rotation = 0f;

	private Bitmap bitmap;
	private float scale = 1f, dragX = 0, dragY = 0;
	private CanvasThread drawThread;
	private float offsetX, offsetY;
	Context context;
	private int screenWidth, screenHeight;
	/**
	 * Never placed in a layout; it only holds the decoded drawable from which onDraw reads the
	 * bitmap.
	 */
	private ImageView imageView;
	MotionEvent lastEvent;
	boolean dragging;

	public CropView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		getHolder().addCallback(this);
		this.drawThread = new CanvasThread(getHolder(), this);
		setFocusable(false);
		imageView = new ImageView(this.context);
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	/**
	 * theStream is used up by the bounds-only pass, so the pixels are decoded from originalStream,
	 * a second stream over the same source.
	 */
	private void decodeBitmaps(InputStream theStream, InputStream originalStream) {
		MemoryService.getInstance();
		MemoryService.freeMemory(context);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeStream(theStream, null, options);
		Log.debug("width = " + screenWidth);
		Log.debug("height = " + screenHeight);

		boolean loop = true;
		int sampleSize = 1;

		int originalImageWidth = options.outWidth;
		int originalImageHeight = options.outHeight;

		double restX = originalImageWidth / 1;
		double restY = originalImageHeight / 1;

		Log.debug("restX = " + restX);
		Log.debug("restY = " + restY);

		// grow the sample size while the image is larger than the screen in both directions
		while (loop) {
			// Example with a 480x800 screen: a 4000x3000 image gives 2000x1500 at 2, 1333x1000 at
			// 3 and 1000x750 at 4, where the height fits and the loop stops.
			if (restX <= screenWidth || restY <= screenHeight) {
				loop = false;
				break;
			}
			sampleSize++;
			restX = (double) originalImageWidth / sampleSize;
			restY = (double) originalImageHeight / sampleSize;
			Log.debug("restX = " + restX);
			Log.debug("restY = " + restY);
		}

		// Steps back to the last size at which both sides still exceeded the screen, so 4 becomes
		// 3 in the example above; an image that already fits in one direction keeps 1.
		if (sampleSize > 1) {
			sampleSize--;
		}
		Log.debug("finalSampleSize = " + sampleSize);

		options.inSampleSize = sampleSize;

		options.inJustDecodeBounds = false;
		options.inDither = true;
		imageView.setImageBitmap(BitmapFactory.decodeStream(originalStream,
				null, options));
	}

	public final void rotateLeft() {
		rotation -= 90f;
	}

	public final void setScale(float f) {
		scale = f;
		if (bitmap != null) {
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			float sw = getWidth();
			float sh = getHeight();
			int nw = (int) (w * scale);
			int nh = (int) (h * scale);
			offsetX = sw / 2 - nw / 2;
			offsetY = sh / 2 - nh / 2;
		}
	}

	public final void setImageUri(Uri uri, ContentResolver contentresolver) {
		// Opens the URI twice because decodeBitmaps reads one stream for bounds and the other for
		// pixels; both streams are closed whatever happens.
		InputStream first = null, second = null;
		try {
			first = contentresolver.openInputStream(uri);
			second = contentresolver.openInputStream(uri);
			decodeBitmaps(first, second);
			return;
		} catch (FileNotFoundException e) {
			Log.error("ca plante setData", e);
		} finally {
			closeQuietly(first);
			closeQuietly(second);
		}
	}

	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The output is exactly the view's size, so only what is visible is kept. It relies on bitmap
	 * having been set by onDraw and recycles it afterwards; since that is the drawable's own
	 * bitmap, onDraw then returns early.
	 */
	public final synchronized void saveBitmap(OutputStream outstream) {
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(false);
		float sw = getWidth();
		float sh = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		int nw = (int) (scale * w);
		int nh = (int) (scale * h);

		offsetX = sw / 2 - nw / 2 + dragX;
		offsetY = sh / 2 - nh / 2 + dragY;

		Bitmap croppedBitmap = Bitmap.createBitmap((int) sw, (int) sh,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(croppedBitmap);
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale);
		canvas.rotate(rotation, w / 2, h / 2);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.rotate(-rotation, w / 2, h / 2);
		canvas.scale(1, 1);
		canvas.translate(-offsetX, -offsetY);
		croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);
		if (croppedBitmap != null)
			croppedBitmap.recycle();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public final void setImagePath(String path) {
		if (path.startsWith("http://")) {
			new ImageLoader().a(imageView, path, errorCallback);
		} else {
			File f = new File(path);
			InputStream first = null, second = null;
			try {
				first = new FileInputStream(f);
				second = new FileInputStream(f);
				decodeBitmaps(first, second);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				closeQuietly(first);
				closeQuietly(second);
			}
		}
	}

	private ImageLoader.ErrorCallback errorCallback = new ImageErrorCallback(this);

	MotionEvent downEvent = null;

	private float startOffsetX, startOffsetY;

	private float downRawX, downRawY;

	int touchSlop = 5;

	/**
	 * Always reports the event as handled, whatever the superclass returns.
	 */
	public boolean dispatchTouchEvent(MotionEvent motionevent) {
		super.dispatchTouchEvent(motionevent);
		;
		return true;
	}

	public synchronized void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

		BitmapDrawable drawable = (BitmapDrawable) imageView
				.getDrawable();
		if (drawable == null)
			return;

		bitmap = drawable.getBitmap();
		if (bitmap == null || bitmap.isRecycled())
			return;

		float sw = getWidth();
		float sh = getHeight();
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		int nw = (int) (scale * w);
		int nh = (int) (scale * h);

		// Centres the scaled image, then adds the drag. Example: a 480x800 view and a 1000x750
		// bitmap at scale 0.5 give nw 500 and nh 375, so offsetX is 240 - 250 + dragX and offsetY
		// is 400 - 187 + dragY, since the halves are integer division.
		offsetX = sw / 2 - nw / 2 + dragX;
		offsetY = sh / 2 - nh / 2 + dragY;
		canvas.translate(offsetX, offsetY);
		canvas.scale(scale, scale);
		// Rotates about the bitmap's own centre in unscaled coordinates, after the scale has been
		// applied.
		canvas.rotate(rotation, w / 2, h / 2);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.rotate(-rotation, w / 2, h / 2);
		canvas.scale(1, 1);
		canvas.translate(-offsetX, -offsetY);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the first down of a gesture records the start point and the drag at that
			// moment; ACTION_UP or ACTION_CANCEL clears downEvent for the next gesture.
			if (downEvent == null) {
				downEvent = event;
				downRawX = downEvent.getRawX();
				downRawY = downEvent.getRawY();
				startOffsetX = dragX;
				startOffsetY = dragY;
			}
			lastEvent = event;
			dragging = false;
		} else if (!dragging) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (lastEvent != null) {
					// Distances are measured from the down point, not from the previous move: with
					// a drag of 30, a down at raw x 100 and a move to 160, dragX becomes 90.
					float rawx = event.getRawX() - downRawX;
					float absX = Math.abs(rawx);
					float rawy = event.getRawY() - downRawY;
					float absY = Math.abs(rawy);
					float delta = Math.max(absX, absY);

					// pan the image by the distance moved since the touch went down
					dragX = startOffsetX + rawx;
					dragY = startOffsetY + rawy;
				}
				lastEvent = event;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				downEvent = null;
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				downEvent = null;
				lastEvent = null;
			}
		}
		return true;
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		return;
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// A Thread may be started only once; a finished thread is replaced before starting.
		if (!drawThread.isRunning()) {
			if (drawThread.getState() != Thread.State.NEW) {
				drawThread = new CanvasThread(getHolder(), this);
			}
			drawThread.setRunning(true);
			drawThread.start();
		}
	}

	/**
	 * Stops the loop, then waits for the thread to finish so the loop has ended before the surface
	 * goes away; an interrupt only retries the join.
	 */
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		boolean retry = true;
		drawThread.setRunning(false);
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
