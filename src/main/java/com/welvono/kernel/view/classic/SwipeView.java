/*
 * Renders a caller-supplied bitmap on a surface and animates it sideways as the user swipes, so
 * that swiping one way or the other triggers a call action. Touch input reaches the view through
 * drag, fling and setTouching, which change the shared velocity and offset. draw, given a canvas,
 * advances that motion, fires actionManager.action once the offset passes a full width, and then
 * paints. These methods are synchronized on the view, so input and frame updates never interleave.
 * The surface callbacks start a DrawThread built with this view when the surface appears and join
 * it when the surface goes away.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.DesignService;
import com.welvono.kernel.view.InterFloat;
import com.welvono.kernel.view.InterFloatCloseEnd;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class SwipeView extends SurfaceView implements SurfaceHolder.Callback {
	private CallEvent callEvent;
	private Paint hintPaint;
	private Bitmap bitmap;
	private Paint backgroundPaint;
	private Paint currentPaint;
	private Paint nextPaint;
	private ActionManager actionManager;
	private DataProvider dataProvider;
	private int width;
	private int height;
	private DrawThread renderThread;
	private float velocity;
	private long lastFrameTime = SystemClock.elapsedRealtime();
	private boolean touching = false;
	private ColorFilter primaryFilter;
	private ColorFilter secondaryFilter;
	/**
	 * Horizontal displacement of the image in pixels. Positive values move toward the answer or
	 * dismiss action, negative values toward rejection.
	 */
	private InterFloat offset = new InterFloatCloseEnd(0.1f, 5f);
	
	private boolean showAnswerHint;
	/**
	 * 1 cross-fades the image in place; any other value slides it.
	 */
	private int swipeMode;
	
	public SwipeView(Context context,DataProvider dataProvider,ActionManager actionManager,CallEvent callEvent) {
		super(context);
		
		this.callEvent=callEvent;
		
		this.actionManager=actionManager;
		this.dataProvider = dataProvider;
		getHolder().addCallback(SwipeView.this);
		SurfaceHolder holder = getHolder();
        renderThread = new DrawThread(holder, SwipeView.this);

        backgroundPaint = new Paint();
        backgroundPaint.setARGB(0xff, 0x00, 0x00, 0x00);
       
        currentPaint = new Paint();
        currentPaint.setAntiAlias(true);
       
        hintPaint = new Paint();
        
        nextPaint = new Paint();
        
        int color;
        DesignService.getInstance(context);
		color = DesignService.getAnswerButtonColor();
        // A LightingColorFilter multiplies each channel by the given colour and adds 1. The copy
        // drawn with nextPaint is therefore tinted toward the answer colour, and through
        // secondaryFilter toward the cancel colour.
        primaryFilter = new LightingColorFilter(color, 1);
        DesignService.getInstance(context);
        color = DesignService.getCancelButtonColor();
        secondaryFilter = new LightingColorFilter(color, 1);
        
        swipeMode=0;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        
        try{
        	// Integer.parseInt(null) throws NumberFormatException, so an absent key lands in the
        	// catch like a malformed one.
        	swipeMode = Integer.parseInt(sp.getString("modeSwipe", null));
        }catch(Exception ex){
        	// missing or invalid value: keep the default mode
        }
        showAnswerHint = sp.getBoolean("pShowAnswerHint", false);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		width = w;
		height = h;
		
		// When callEvent is null the bitmap stays null, and draw then paints only black.
		if (callEvent != null)
			bitmap = dataProvider.getBitmap();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can be started only once, so after a destroy and join the finished thread is
		// replaced before starting.
		if (renderThread.getState() != Thread.State.NEW) {
			renderThread = new DrawThread(holder, SwipeView.this);
		}
		renderThread.setRunning(true);
        renderThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
        renderThread.setRunning(false);
        // The join is retried after each interrupt so this callback never returns while the old
        // thread may still be drawing.
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
	}
	
	public synchronized void draw(Canvas canvas) {
	    // Frame time is clamped to a range. A 16 ms gap gives dt 0.016, a 2 s stall gives 0.5, and
	    // a zero gap gives 0.01.
	    long timeDelta = SystemClock.elapsedRealtime() - lastFrameTime;
	    lastFrameTime = SystemClock.elapsedRealtime();

	    float dt = timeDelta / 1000.0f;

	    // For the edge case of very large or very small time deltas,
	    // clip it to a sane range.
	    if (dt > 0.5f) {
	        dt = 0.5f;
	    } if (dt <= 0.000001f) {
	        dt = 1.0f/100.0f;
	    }

	    // Compute deceleration and apply it.
	    velocity -= velocity * 2.739f * dt;
	    offset.advance(dt);
	    
	    // While the finger is down, or the speed exceeds 40 px/s, the offset moves by velocity ×
	    // dt. The target is set one step further on so the InterFloat does not pull it back.
	    if ((Math.abs(velocity) > 40) || touching) {
			// Velocity is large enough, do rim logic
	    	offset.setValue(offset.getValue() + velocity*dt);
	    	offset.setTarget(offset.getValue() + velocity*dt);
	    	if(offset.isSettled()){
	    		velocity = 0;
	    	}
	    } else {
	    	// Once released and slow, the image snaps to the nearest rest point. With width 1080,
	    	// an offset of 600 exceeds 540 and heads to 1080, while an offset of 300 returns to 0.
	    	if (Math.abs(offset.getValue()) < 0.5f*width){
	    		offset.setTarget(0);
	    		velocity = 0;
	        }
		
			if (offset.getValue() > 0.5f*width){
				offset.setTarget(width);
				velocity = 0;
	        }

			if (offset.getValue() < -0.5f*width){
				offset.setTarget(-width);
				velocity = 0;
	        }
		}
	    
		// This block happens when the swipe is finished (the image has effectively gone out the screen
		if ((offset.isSettled() && (offset.getTarget() == width)) || offset.getValue() > width) {
			offset.jumpTo(0);
			
			if (callEvent.isMissed() || callEvent.isArchived()) {
				actionManager.action(4);
			} else {
				actionManager.action(3);
			}
		}
		
		// This block happens when the swipe is finished (reject it)
		if ((offset.isSettled() && (offset.getTarget() == -width)) || offset.getValue() < -width) {
			offset.jumpTo(0);
			
			// Then do actual rejection
			actionManager.action(4);
		}
		
	    if (swipeMode == 1){
	    	
	    	float x = offset.getValue();
	    	canvas.drawColor(Color.BLACK);
		    if (bitmap != null) {
		    	// The current image fades as it moves. At x = 540 of 1080 its alpha is 127, and
		    	// the tinted copy's alpha is about the same.
		    	int a = (int)(255.0f - Math.abs(x)/width*255.0f);
				currentPaint.setARGB(a, 0xff, 0xff, 0xff);
		    	nextPaint.setARGB(Math.min(0xff,(int)(Math.abs(x)/width*0xff)), 0xff, 0xff, 0xff);
		    	
		    	if (x > 0){
		    		canvas.drawBitmap(bitmap, 0, 0, currentPaint);
		    		
		    		if (callEvent.isMissed() || callEvent.isArchived()) {
		    			nextPaint.setColorFilter(secondaryFilter);
		    		} else {
		    			nextPaint.setColorFilter(primaryFilter);
		    		}
		    		

		    		canvas.drawBitmap(bitmap, 0, 0, nextPaint);
		    	} else {
		    		canvas.drawBitmap(bitmap, 0, 0, currentPaint);
		    		
		    		nextPaint.setColorFilter(secondaryFilter);
		    		canvas.drawBitmap(bitmap, 0, 0, nextPaint);
		    	}
		    	
		    	if (showAnswerHint) {
		    		int color;
		    		if (callEvent.isMissed() || callEvent.isArchived()) {
		    			DesignService.getInstance(getContext());
		    			color = DesignService.getCancelButtonColor();
		    		} else {
		    			DesignService.getInstance(getContext());
		    			color = DesignService.getAnswerButtonColor();
		    		}
		    		// Three overlapping strips of alpha 150, 6, 3 and 1 px wide, stack up so the
		    		// outermost pixel is darkest, giving a soft edge. Only the right strip's
		    		// colour depends on the call state; the left strip always uses the cancel
		    		// colour.
		    		hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
		    		canvas.drawRect(width-6, 0, width, height, hintPaint);
		    		canvas.drawRect(width-3, 0, width, height, hintPaint);
		    		canvas.drawRect(width-1, 0, width, height, hintPaint);
		    		
		    		DesignService.getInstance(getContext());
		    		color = DesignService.getCancelButtonColor();
		    		hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
		    		canvas.drawRect(0, 0, 6, height, hintPaint);
		    		canvas.drawRect(0, 0, 3, height, hintPaint);
		    		canvas.drawRect(0, 0, 1, height, hintPaint);

		    	}
		    }
	    } else {	
	    
	    	float x = offset.getValue();
	    	canvas.drawColor(Color.BLACK);
		    if (bitmap != null) {
		    	int a = (int)(255.0f - Math.abs(x)/width*255.0f);
				currentPaint.setARGB(a, 0xff, 0xff, 0xff);
		    	// The factor 1.3 lets the tinted copy reach full opacity at about 77% of the
		    	// width. At x = 540 of 1080 its alpha is 165, and Math.min caps it at 255.
		    	nextPaint.setARGB(Math.min(0xff, (int)(Math.abs(x) * 1.3 /width*0xff)), 0xff, 0xff, 0xff);
		    	
		    	if (x > 0){
		    		// Clears the area both bitmaps will cover, since the current image slides
		    		// right and the tinted copy enters from the left.
		    		canvas.drawRect(x - width, 0, x + width, height, backgroundPaint);
		    		canvas.drawBitmap(bitmap, x, 0, currentPaint);
		    		
		    		if (callEvent.isMissed() || callEvent.isArchived()) {
		    			nextPaint.setColorFilter(secondaryFilter);
		    		} else {
		    			nextPaint.setColorFilter(primaryFilter);
		    		}

		    		canvas.drawBitmap(bitmap, x - width, 0, nextPaint);
		    	} else {
		    		// When sliding left, the tinted copy follows from the right at x + width.
		    		canvas.drawRect(x, 0, x + width + width, height, backgroundPaint);

		    		canvas.drawBitmap(bitmap, x, 0, currentPaint);
		    		
		    		nextPaint.setColorFilter(secondaryFilter);
		    		canvas.drawBitmap(bitmap, x + width, 0, nextPaint);
		    	}
		    	
		    	if (showAnswerHint) {
		    		int color;
		    		if (callEvent.isMissed() || callEvent.isArchived()) {
		    			DesignService.getInstance(getContext());
		    			color = DesignService.getCancelButtonColor();
		    		} else {
		    			DesignService.getInstance(getContext());
		    			color = DesignService.getAnswerButtonColor();
		    		}
		    		hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
		    		// The strips ride on the moving image: the state-coloured strip at its left
		    		// edge x, the cancel-coloured strip at its right edge x + width.
		    		canvas.drawRect(x, 0, x+6, height, hintPaint);
		    		canvas.drawRect(x, 0, x+3, height, hintPaint);
		    		canvas.drawRect(x, 0, x+1, height, hintPaint);
		    		
		    		DesignService.getInstance(getContext());
		    		color = DesignService.getCancelButtonColor();
		    		hintPaint.setARGB(150, Color.red(color), Color.green(color), Color.blue(color));
		    		canvas.drawRect(width-6+x, 0, width+x, height, hintPaint);
		    		canvas.drawRect(width-3+x, 0, width+x, height, hintPaint);
		    		canvas.drawRect(width-1+x, 0, width+x, height, hintPaint);
		    	}
		    }
	    }
	}
	
	public final synchronized void drag(float distance) {
		velocity = 0;
		// Finger movement is subtracted, so a positive distance shifts the image left. Setting the
		// target to the new value keeps the InterFloat from pulling the image back, and zeroing
		// the velocity drops any momentum left over.
		offset.setValue(offset.getValue() + -1.0f * distance);
		offset.setTarget(offset.getValue());
	}
	
	public final synchronized void fling(float velocity) {
		final float scroll = -1.087f;
		// Subtracting the negative factor adds 1.087 × velocity, so a fling of 1000 adds 1087
		// px/s.
		this.velocity -= scroll * velocity;
	}
	
	public final synchronized void setTouching(boolean touching) {
		this.touching = touching;
	}
	
	public final synchronized void stop() {
		velocity = 0;
		// Returns the image to its rest position at once, without animating.
		offset.jumpTo(0);
	}
}
