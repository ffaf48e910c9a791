/*
 * Draws a horizontally swipeable strip of contact images, one page per missed call in a
 * MissedCallEvent, on a SurfaceView redrawn by a separate DrawThread. It holds three fitted
 * bitmaps, the current page and its previous and next neighbours, plus a smoothed horizontal
 * offset. Gesture code calls scrollBy, onFlingDelta, setTouching and startFling to change offset
 * and velocity; each draw applies friction, snaps to the nearest page once motion stops, and
 * rotates the bitmaps and the event index when a page boundary is passed. After each page change
 * it asks the parent view to refresh its texts through refreshLater.
 */
package com.welvono.kernel.view.classic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.bean.MissedCall;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.service.ContactService;
import com.welvono.kernel.service.MissedCallEvent;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.view.InterFloat;
import com.welvono.kernel.view.InterFloatCloseEnd;

public class MissedCallSwipeView extends SurfaceView implements SurfaceHolder.Callback {

	private DrawThread drawThread;
	/**
	 * Horizontal speed in pixels per second; positive values move the pages right, toward the
	 * previous call.
	 */
	private float velocity;
	private long lastFrameTime = SystemClock.elapsedRealtime();
	private int viewWidth;
	private int viewHeight;
	private boolean touching = false;
	/**
	 * Offset 0 shows the current page alone; positive values reveal the previous page on the left,
	 * negative ones the next page on the right.
	 */
	private InterFloat offset = new InterFloatCloseEnd(5.0f, 15.0f);

	private Bitmap currentBitmap;
	private Bitmap leftBitmap;
	private Bitmap rightBitmap;
	private Paint backgroundPaint;
	private Paint bitmapPaint;

	private MissedCallEvent event;
	/**
	 * While set, friction is skipped and the offset keeps moving at the fling speed.
	 */
	private boolean flinging;
	private MissedCallView parentView;

	public MissedCallSwipeView(MissedCallView parentView,
			Context context, MissedCallEvent event) {
		super(context);
		this.parentView = parentView;
		LOG.a("********************************** MissedCallSwipeView");
		this.event = event;
		backgroundPaint = new Paint();
		backgroundPaint.setARGB(0xff,0,0,0);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		
		// Selects the last call in the event before any bitmap is loaded, so the first page shown
		// is index count-1.
		event.show(context, event.getCount()-1);
		
		currentBitmap = loadBitmap(event.getCurrentCall());
		currentBitmap = BitmapService.getInstance().fitToScreen(currentBitmap, getContext());

		loadPreviousBitmap();
		loadNextBitmap();

		getHolder().addCallback(this);
		// The thread is only created here; it starts in surfaceCreated.
		drawThread = new DrawThread(getHolder(), this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Java thread can be started only once, so a surface recreated after an earlier run gets
		// a fresh DrawThread.
		if (drawThread.getState() != Thread.State.NEW) {
			drawThread = new DrawThread(getHolder(), this);
		}
		drawThread.setRunning(true);
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// The running flag is cleared first, then join is retried after each interrupt until the
		// thread has ended, so this method returns only after the draw thread is gone.
		drawThread.setRunning(false);
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
				//	Try again
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {		
			super.draw(canvas);
			long ts = SystemClock.elapsedRealtime() - lastFrameTime;
			lastFrameTime = SystemClock.elapsedRealtime();
			// Frame time in seconds, clamped to at most 0.5 and replaced by 0.010 when near zero;
			// e.g. a 20 ms gap gives dt 0.02.
			float dt = (float)ts / (float)1000;
			if (dt > 0.5f) dt = 0.5f;
			if (dt <= 0.000001f) dt = 0.010f;
			//		Apply friction
			if (flinging == false) {
				// With dt 0.02, a velocity of 1000 becomes 1000 - 1000*2.739*0.02 = 945.22.
				velocity = velocity - velocity * 2.739f * dt;
			}
			offset.advance(dt);
			// Above 5 px/s, or while a finger is down or a fling runs, the offset follows the
			// velocity directly; otherwise the branch below picks a target page.
			if ((Math.abs(velocity) > 5) || (touching) || (flinging)) {
				offset.jumpTo(offset.getValue() + velocity * dt);
				if ((offset.isSettled()) && (!flinging)) velocity = 0;
			} else {
				//	Snap to the nearest page
				if (Math.abs(offset.getValue()) < viewWidth * 0.5f) {
					// With a 720 px wide view, an offset of 300 snaps back to 0 while 400 targets
					// 720, which then triggers the previous-page switch below.
					offset.setTarget(0.0f);
					velocity = 0;
				}
				if (offset.getValue() > viewWidth * 0.5f) {
					offset.setTarget(viewWidth);
					velocity = 0;
				}
				if (offset.getValue() < -0.5f * viewWidth) {
					offset.setTarget(-viewWidth);
					velocity = 0;
				}
			}
			// Passing or settling at +viewWidth means the previous page is fully shown: the offset
			// resets to 0, the event steps back, and the bitmaps rotate so the old current page
			// becomes the right neighbour.
			if (((offset.isSettled()) && (offset.getTarget() == (float)viewWidth)) || (offset.getValue() > (float)viewWidth)) {
				offset.jumpTo(0.0f);
				LOG.a();
				event.showPrevious(getContext());
				rightBitmap = currentBitmap;
				currentBitmap = leftBitmap;
				loadPreviousBitmap();
				parentView.refreshLater();
				// Besides the gesture methods, only this boundary clears flinging; the next-page
				// case below leaves it untouched.
				if (flinging) {
					flinging = false;
					velocity = 0;
				}
			}
			// Mirror of the case above, stepping forward to the next call.
			if (((offset.isSettled()) && (offset.getTarget()==(float)-viewWidth)) || (offset.getValue() < (float)-viewWidth)) {
				offset.jumpTo(0.0f);
				LOG.a();
				event.showNext(getContext());
				leftBitmap = currentBitmap;
				currentBitmap = rightBitmap;
				loadNextBitmap();
				parentView.refreshLater();
			}
			
			// At either end of the list the offset is forced back to 0, so the strip cannot be
			// dragged past the first or last call.
			if ((offset.getValue() < 0.0f) && (event.getIndex() + 1 >= event.getCount())) {
				offset.jumpTo(0.0f);
			}
			if ((offset.getValue() > 0.0f) && (event.getIndex() - 1 < 0)) {
				offset.jumpTo(0.0f);
			}
			
			if (offset.getValue() != 0) {
				float x = offset.getValue();
				if (x > 0.0f) {
					// With width 720 and x 200, the current page is drawn at 200 and the previous
					// one at -520 so their edges meet.
					if (canvas != null && currentBitmap != null && leftBitmap != null
						&& !currentBitmap.isRecycled() && !leftBitmap.isRecycled()) {
						canvas.drawBitmap(currentBitmap, x ,0, bitmapPaint);
						canvas.drawBitmap(leftBitmap, x - viewWidth ,0, bitmapPaint);
					}
				}
				if (offset.getValue() < 0) {
					if (canvas != null && currentBitmap != null && rightBitmap != null
						&& !currentBitmap.isRecycled() && !rightBitmap.isRecycled()) {
						canvas.drawBitmap(currentBitmap, x, 0, bitmapPaint);
						canvas.drawBitmap(rightBitmap, x + viewWidth, 0, bitmapPaint);
					}
				}
			} else {
				if (canvas != null && currentBitmap != null && !currentBitmap.isRecycled()) {
					canvas.drawBitmap(currentBitmap, 0 ,0, bitmapPaint);
				}			
			}
		}
	}
	
	/**
	 * viewWidth and viewHeight stay 0 until this first runs, and the snapping and page-switch
	 * tests all use viewWidth.
	 */
	@Override
	public void surfaceChanged(
			SurfaceHolder holder, int format, int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Builds a call event from the missed call's number only and asks ContactService for that
	 * contact's image.
	 */
	private Bitmap loadBitmap(MissedCall missedCall) {		
		CallEvent callEvent = ContactService.getInstance().buildCallEvent(getContext(), null, missedCall.getNumber(), null, false);

		//	Loading the contact's bitmap & info
		return ContactService.getInstance().loadCallBitmap(getContext(), callEvent);
	}
	
	private void loadPreviousBitmap() {
		// On the first call there is no previous page and leftBitmap keeps its current value; any
		// load failure sets it to null, which makes draw skip the two-image case.
		if (event.getIndex() - 1 >= 0) {
			try {
				leftBitmap = loadBitmap(event.getCall(event.getIndex() -1));
				leftBitmap = BitmapService.getInstance().fitToScreen(leftBitmap, getContext());
			} catch (Exception e) {
				leftBitmap = null;
			}
		}
	}

	private void loadNextBitmap() {
		if (event.getIndex() + 1 < event.getCount()) {
			try {
				rightBitmap = loadBitmap(event.getCall(event.getIndex() +1));
				rightBitmap = BitmapService.getInstance().fitToScreen(rightBitmap, getContext());
			} catch (Exception e) {
				rightBitmap = null;
			}
		}
	}

	public final void scrollBy(float distanceX) {
		velocity = 0;
		// Subtracts distanceX, so a positive distance moves the offset toward the next page; value
		// and target are set equal so the offset jumps without easing.
		offset.setValue(offset.getValue() + (-1 * distanceX));
		offset.setTarget(offset.getValue());
		flinging = false;
	}

	public final void onFlingDelta(float delta) {
		flinging = false;
		// Net effect is adding 1.087 times delta to the velocity.
		velocity -= -1.087f * delta;
	}

	public final void setTouching(boolean touching) {
		this.touching = touching;
		// Lifting the finger also cancels any fling.
		if (!touching) flinging = false;
	}

	public final void startFling() {
		flinging = true;
		// A fixed 2000 px/s fling to the right, toward the previous call, with friction switched
		// off.
		velocity = 2000.0f;
	}
}
