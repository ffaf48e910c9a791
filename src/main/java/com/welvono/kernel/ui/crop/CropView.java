/*
 * SurfaceView that shows one image under user-controlled scale, drag offset and quarter-turn
 * rotation, and can render the same framing into a PNG. Images arrive through an internal
 * ImageView from a content URI, a file path, an http URL via ImageLoader, or the default drawable.
 * The URI and file loaders first shrink large images by raising the sample size. A CanvasThread,
 * started when the surface is created, calls onDraw in a loop. onDraw is also where the bitmap
 * field picks up the ImageView's current image, so writeCroppedImage needs at least one frame
 * drawn first. Touch drags update the translation that both drawing paths read.
 */
package com.welvono.kernel.ui.crop;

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
import com.welvono.kernel.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Zoom factor, applied so the image stays centred in the view; reset() returns it to 1.
	 */
	private float scale = 1;
	/**
	 * Drag offset in screen pixels, added to the centred position.
	 */
	private float translateX = 0;
	private float translateY = 0;
	private float downX;
	private float downY;
	/**
	 * Translation at the moment the drag began; each move adds the finger's total travel to it.
	 */
	private float startOffsetX;
	private float startOffsetY;
	private MotionEvent downEvent = null;
	/**
	 * Angle in degrees, applied around the bitmap's centre; each rotateLeft call subtracts 90.
	 */
	private float rotation = 0f;
	private MotionEvent activeEvent;
	private boolean dragging;
	private boolean threadStarted = false;
	Context		context;
	private int defaultSize = 5;

	private CanvasThread drawThread;

	/**
	 * Display size that the loaders use to pick a sample size.
	 */
	private int screenWidth;
	private int screenHeight;

	
	/**
	 * Filled from the ImageView's drawable in onDraw; the bounds-only decodes in the loaders set
	 * it to null.
	 */
	private Bitmap bitmap;
	/**
	 * Top-left corner of the scaled image in view coordinates, recomputed by onDraw, setScale and
	 * writeCroppedImage.
	 */
	private float offsetX;
	private float offsetY;
	/**
	 * Not added to any layout here; it holds the current image so the loaders, including the
	 * asynchronous ImageLoader, have somewhere to put it.
	 */
	private ImageView imageView;
	private ImageLoader.ErrorCallback errorCallback = new CropErrorCallback(this);
	public CropView(final Context context, final AttributeSet attr) {
	    super(context, attr);
	    this.context = context;
	SurfaceHolder holder = getHolder();
	holder.addCallback(this);
	// Created now but started only in surfaceCreated.
	drawThread = new CanvasThread(getHolder(), this);
	setFocusable(false); 
	imageView = new ImageView(this.context);
	
	Display display = ((WindowManager)  context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
	screenWidth = display.getWidth();  // deprecated
	screenHeight = display.getHeight();
	}
	

	@Override
	public void onDraw(final Canvas canvas) {
	
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		// lockCanvas can return null when the surface is not ready, and then nothing is drawn.
		if(canvas != null) {
	    
	    // CLEAR mode erases every pixel to transparent, whatever colour is passed.
	    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
	  
	    BitmapDrawable bmpdrawable = (BitmapDrawable) imageView.getDrawable();
		if(bmpdrawable != null) {
			// Cached here for setScale and writeCroppedImage, which have no other source for the
			// current image.
			bitmap = bmpdrawable.getBitmap();
		    if(bitmap != null && !bitmap.isRecycled()) {
		float canvasWidth = getWidth();
		float canvasHeight = getHeight();
		
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		
		int screenBitmapWidth = (int) ((float) bitmapWidth * scale);
		int screenBitmapHeight = (int) ((float) bitmapHeight * scale);
		
		
		// Centres the scaled image and adds the drag offset. For a 480-wide view, a 600-wide
		// bitmap at scale 0.5 is 300 wide, so offsetX = 240 - 150 + translateX = 90 + translateX.
		// The int width is halved with integer division.
		offsetX = (canvasWidth / 2.0f) - screenBitmapWidth / 2 + translateX;
		offsetY = (canvasHeight / 2.0f) - (screenBitmapHeight / 2) + translateY;

		canvas.translate(offsetX, offsetY);

		canvas.scale(scale, scale);
		// After the scale, coordinates are in bitmap pixels, so this pivot is the image centre.
		canvas.rotate(rotation, (float) bitmapWidth / 2f, (float) bitmapHeight / 2f);
		
		
		
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		// Undoes the transforms in reverse order so the canvas is left as it was when locked.
		canvas.rotate(-rotation,(float) bitmapWidth / 2f, (float) bitmapHeight / 2f);
		canvas.scale(1,1);
		canvas.translate(-offsetX, -offsetY);
		    }
		}
		}
	}



	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// Prevents starting the same thread twice if the surface is created again before being
		// destroyed.
		if (!threadStarted) {
		    threadStarted = true;
		    drawThread.setRunning(true);
		    drawThread.start();
		}
	
	}
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {
	boolean retry = true;
	// Clears the flag, then waits for the loop to finish its current frame, retrying join until it
	// completes without interruption.
	drawThread.setRunning(false);
	while (retry) {
	    try {
		drawThread.join();
		retry = false;
	    } catch (InterruptedException e) {
		// we will try it again and again...
	    }
	}
	threadStarted = false;
	// A finished Thread cannot be restarted, so a fresh one is prepared for the next
	// surfaceCreated.
	drawThread = new CanvasThread(holder, this);
	}
	
/**
 * Sets the zoom and recentres offsetX and offsetY without the drag offset; onDraw recomputes both
 * with the offset on the next frame.
 */
public final void setScale(final float remap) {
	scale = remap;
	
	if(bitmap != null) {
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		
		float canvasWidth = getWidth();
		float canvasHeight = getHeight();
		
		int screenBitmapWidth = (int) ((float) bitmapWidth * scale);
		int screenBitmapHeight = (int) ((float) bitmapHeight * scale);
		
		
		offsetX = (canvasWidth / 2.0f) - screenBitmapWidth / 2;
		offsetY = (canvasHeight / 2.0f) - screenBitmapHeight / 2;
	}
}
@Override
public boolean dispatchTouchEvent(final MotionEvent ev) {
	// Always reports the event as consumed, whatever the superclass returned.
	super.dispatchTouchEvent(ev);
	
	return true;
}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		
		// Records the drag start only on the first down since the last up or cancel, using raw
		// screen coordinates.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
		    if (downEvent == null) {
				downEvent = event;
				downX = downEvent.getRawX();
				downY = downEvent.getRawY();
				startOffsetX = translateX;
				startOffsetY = translateY;
			}
		    activeEvent = event;
		    dragging = false;
		} else if (dragging) {
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
		    	if(activeEvent != null) {
		    		// Uses total travel since the down. A down at (100, 200) with translation (10,
		    		// 0), followed by a move to (130, 180), gives translation (40, -20).
		    		float diffX = event.getRawX() - downX;
			    	float dx = Math.abs(diffX);
			    	float diffY = event.getRawY() - downY;
			    	float dy = Math.abs(diffY);
			    	
			    	
			    	float dd;
			    	
			    	if (dx > dy)
			    		dd = dx;
			    	else
			    		dd = dy;
			    	translateX = startOffsetX + diffX;
			    	translateY = startOffsetY + diffY;
			    	
		    	}
		    	activeEvent = event;
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
		    // Ends the drag, so the next down starts a new one from the current translation.
		    downEvent = null;
		} else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
		    downEvent = null;
		    activeEvent = null;
		} 
	
		return true;
	}

	/**
	 * Renders the current framing into a bitmap the size of the view and writes it out as PNG. It
	 * needs bitmap to have been set by a drawn frame.
	 */
	public final void writeCroppedImage(final OutputStream os) {

		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setAntiAlias(false);

		float canvasWidth = getWidth();
		float canvasHeight = getHeight();

		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();

		int screenBitmapWidth = (int) ((float) bitmapWidth * scale);
		int screenBitmapHeight = (int) ((float) bitmapHeight * scale);


		// Uses the same placement formula as onDraw, so the file matches what is on screen.
		offsetX = (canvasWidth / 2.0f) - screenBitmapWidth / 2 + translateX;
		offsetY = (canvasHeight / 2.0f) - (screenBitmapHeight / 2) + translateY;


		Bitmap croppedImage = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(croppedImage);
		c.translate(offsetX, offsetY);
		c.scale(scale, scale);		

		c.rotate(rotation, (float) bitmapWidth / 2.0f, (float) bitmapHeight / 2.0f);
		c.drawBitmap(bitmap, 0, 0, paint);
		c.rotate(-rotation,(float) bitmapWidth / 2.0f, (float) bitmapHeight / 2.0f);
		c.scale(1,1);
		c.translate(-offsetX, -offsetY);

		// Compression finishes before the recycle below frees the pixels.
		croppedImage.compress(Bitmap.CompressFormat.PNG,100,os);

		if(croppedImage != null) {
			croppedImage.recycle();
			croppedImage = null;
		}

	}
	

	/**
	 * When this is the ImageView's own bitmap, onDraw then sees it as recycled and skips drawing
	 * until a new image arrives.
	 */
	public final void clearBitmap() {
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	

	public final void loadDefaultImage() {
		Bitmap droid = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.defaultprofilephoto);
		imageView.setImageBitmap(droid);
	}
	
	public final void loadFromUri(final Uri originalUri, final ContentResolver cr) {
		BitmapFactory.Options options;
		
		try {
			options = new BitmapFactory.Options();
			// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			bitmap = decodeAndClose(cr.openInputStream(originalUri), options);
			
			LOG.log("width = " + screenWidth);
			LOG.log("height = " + screenHeight);

			int restX = options.outWidth;
			int restY = options.outHeight;
			
			// raise the sample size until the image fits the screen in at least one dimension
			while(restX > screenWidth && restY > screenHeight) {
				// For a 2000 by 1500 image on a 480 by 800 screen, the sample size goes to 1
				// (still 2000 by 1500) and then 2 (1000 by 750). At that point 750 no longer
				// exceeds 800, so the loop stops.
				options.inSampleSize++;
				bitmap = decodeAndClose(cr.openInputStream(originalUri), options);
				restX = options.outWidth;
				restY = options.outHeight;
				
				LOG.log("restX = " + restX);
				LOG.log("restY = " + restY);
			}
			
			LOG.log("finalSampleSize = " + options.inSampleSize);
			
			// The second pass decodes real pixels at the chosen sample size.
			options.inJustDecodeBounds = false;
			
			Bitmap decoded = decodeAndClose(cr.openInputStream(originalUri), options);
			if (decoded == null) {
				LOG.log("decode failed");
				// On a failed decode the ImageView keeps its previous image.
				return;
			}
			LOG.log("finalX = " + decoded.getWidth());
			LOG.log("finalY = " + decoded.getHeight());
			
			imageView.setImageBitmap(decoded);
			
		} catch (FileNotFoundException ex) {
			LOG.log("ca plante setData", ex);
		}
	}
	
	/**
	 * Returns null for a null stream. Otherwise it decodes and then closes the stream either way,
	 * ignoring a failing close.
	 */
	private static Bitmap decodeAndClose(InputStream in, BitmapFactory.Options options) {
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Same two-pass sampling as loadFromUri but reading a file; a missing file throws to the
	 * caller.
	 */
	private void loadFromFile(File file)
	throws FileNotFoundException {
		
		BitmapFactory.Options options = null;
		
		
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bitmap = decodeAndClose(new FileInputStream(file), options);
			
			LOG.log("width = " + screenWidth);
			LOG.log("height = " + screenHeight);

			int restX = options.outWidth;
			int restY = options.outHeight;
			
			while(restX > screenWidth && restY > screenHeight) {
				options.inSampleSize++;
				bitmap = decodeAndClose(new FileInputStream(file), options);
				restX = options.outWidth;
				restY = options.outHeight;
				
				LOG.log("restX = " + restX);
				LOG.log("restY = " + restY);
			}
			
			LOG.log("finalSampleSize = " + options.inSampleSize);
			
			options.inJustDecodeBounds = false;
			
			Bitmap decoded = decodeAndClose(new FileInputStream(file), options);
			if (decoded == null) {
				LOG.log("decode failed");
				return;
			}
			LOG.log("finalX = " + decoded.getWidth());
			LOG.log("finalY = " + decoded.getHeight());
			imageView.setImageBitmap(decoded);
	}
	
	public final void loadImage(final String url) {
		if(url.startsWith("http://")) {
			ImageLoader loader = new ImageLoader();
			loader.a(imageView, url, errorCallback);
		}
		else {
			File file = new File(url);
			try {
				loadFromFile(file);
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			}
		}
	}



	/**
	 * A counter-clockwise quarter turn, since a positive canvas rotation turns clockwise.
	 */
	public final void rotateLeft() {
		rotation -= 90;
	}
	
	
	/**
	 * Restores zoom, drag offset and rotation to their starting values; the loaded image is kept.
	 */
	public final void reset() {
		scale = 1;
		translateX = 0;
		translateY = 0;
		
		rotation = 0;
		
	}
}
