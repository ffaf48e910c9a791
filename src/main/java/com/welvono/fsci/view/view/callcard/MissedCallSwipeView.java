/*
 * Draws missed-call contact bitmaps on a canvas and lets the user swipe between them horizontally.
 * It caches rendered bitmaps for the previous, current and next missed call, plus a smoothed
 * horizontal offset. Drag, fling and release change the offset or a velocity; drawFrame advances
 * them each frame, snaps to a neighbour and shifts the cache when a swipe completes, then
 * refreshes the owning IncomingCallView2. Bitmaps load on each size change, so nothing is drawn
 * before the first sizing.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.welvono.fsci.controller.service.BitmapUtils;
import com.welvono.fsci.controller.service.ContactBitmapService;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.fsci.view.view.SmoothFloat;
import com.welvono.fsci.view.view.SmoothFloatCloseEnd;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class MissedCallSwipeView extends AnimatedFrameLayout {
	/**
	 * While true, velocity does not decay and drawFrame's motion branch runs. release sets it;
	 * drag, fling, lifting the touch or a completed previous step clear it.
	 */
	private boolean autoSliding;
	protected Bitmap previousBitmap;
	protected Bitmap nextBitmap;
	protected boolean touching = false;
	private MissedCallEvent2 missedCallEvent;
    protected Bitmap currentBitmap;
    /**
     * Horizontal position of the current bitmap in pixels: a positive value reveals the previous
     * call on the left, a negative value the next call on the right.
     */
    private SmoothFloat offset = new SmoothFloatCloseEnd(6, 5, 15);
	private IncomingCallView2 callView;
	private float velocity;
	protected Paint bitmapPaint;
	protected Paint backgroundPaint;

	public MissedCallSwipeView(IncomingCallView2 callView, Context context, DataSource dataProvider, ActionHandler actionManager, MissedCallEvent2 missedCallEvent) {
        super(context);
		this.callView = callView;
        FsciLog.logDebug("********************************** MissedCallSwipeView");
        this.missedCallEvent = missedCallEvent;

        backgroundPaint = new Paint();
        backgroundPaint.setARGB(255, 0, 0, 0);
        
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // Starts on the last missed call, at index count - 1.
        missedCallEvent.setMissedCallIndex(context, missedCallEvent.getMissedCallCount()-1);
    }
	private Bitmap getCallBitmap(MissedCall missedCall) {
		CallEventDetail ced = ContactBitmapService.createCallEvent(getContext(), missedCall.getNumber());
		Bitmap bitmap = ContactBitmapService.getUpdateBitmap(getContext(), ced);
		return bitmap;
	}


    /**
     * The old current becomes next and the old previous becomes current, so only the new previous
     * has to be loaded.
     */
    private void showPrevious() {
		FsciLog.logCaller();
    	missedCallEvent.moveToPrevious(getContext());
    
    	nextBitmap = currentBitmap;
        currentBitmap = previousBitmap;
    	
        getGauche();
        refreshParent();
    }

    private void showNext() {
		FsciLog.logCaller();
    	missedCallEvent.moveToNext(getContext());

    	previousBitmap = currentBitmap;
        currentBitmap = nextBitmap;
    	
        getDroite();
        refreshParent();
    }

    private void refreshParent() {
    	callView.refresh();
	}

	private void getDroite() {
		if (missedCallEvent.getMissedCallIndex() + 1 < missedCallEvent.getMissedCallCount()) {
			try {
				nextBitmap = getCallBitmap(missedCallEvent.getMissedCall(missedCallEvent.getMissedCallIndex() + 1));
				nextBitmap = BitmapUtils.renderForDisplay(nextBitmap, this.getContext());
			} catch (Exception ex) {
				nextBitmap = null;
			}
		}
	}

	private void getGauche() {
		// At index 0 nothing is loaded and previousBitmap keeps its old reference; drawFrame's
		// clamp stops a positive offset from showing it. A failed load or render leaves null,
		// which drawFrame skips.
		if (missedCallEvent.getMissedCallIndex() - 1 >= 0) {
			try {
				previousBitmap = getCallBitmap(missedCallEvent.getMissedCall(missedCallEvent.getMissedCallIndex() - 1));

                previousBitmap = BitmapUtils.renderForDisplay(previousBitmap, this.getContext());
			} catch (Exception ex) {
				previousBitmap = null;
			}
		}
	}
	protected void loadBitmaps() {
        currentBitmap = getCallBitmap(missedCallEvent.getCurrentMissedCall());
        currentBitmap = BitmapUtils.renderForDisplay(currentBitmap, this.getContext());
        getGauche();
        getDroite();

	}

	/**
	 * Moves the offset by the negated distanceX and sets its destination to that same spot, so it
	 * does not spring back while dragging; any velocity is dropped.
	 */
	public void onDrag(float distanceX, float distanceY) {
		velocity = 0;
		offset.setCurrentValue(offset.getValue() + -1 * distanceX);
        offset.goTo(offset.getValue());

		autoSliding = false;

	}


	@Override
	public void drawFrame(Canvas canvas, float deltaTime) {
		if(canvas != null) {
            canvas.drawColor(Color.BLACK);

            if (!autoSliding) {
                // Velocity decays by a fraction of itself each frame: with deltaTime 0.1, a
                // velocity of 1000 loses 273.9 and becomes 726.1.
                velocity -= velocity * 2.739f * deltaTime;
            }

            offset.interpole(deltaTime);

            // The offset moves freely while velocity exceeds 5, a touch is held or a slide is
            // automatic. Otherwise it snaps: within half the width back to 0, beyond that on to
            // plus or minus width. For example, with width 1000 an offset of 620 heads to 1000 and
            // then triggers showPrevious.
            if (Math.abs(velocity) > 5 || touching || autoSliding) {
                offset.setValue(offset.getValue() + velocity * deltaTime);

                if (offset.isArrived() && !autoSliding) {
                    velocity = 0;
                }
            } else {
                if (Math.abs(offset.getValue()) < width * 0.5f) {
                    offset.goTo(0);
                    velocity = 0;
                }

                if (offset.getValue() > width * 0.5f) {
                    offset.goTo(width);
                    velocity = 0;
                }

                if (offset.getValue() < -width * 0.5f) {
                    offset.goTo(-width);
                    velocity = 0;
                }
            }

            // Reaching or passing +width completes a swipe to the previous call; the offset resets
            // to 0 because the bitmaps shift at the same moment.
            if ((offset.isArrived() && offset.getDestination() == width) || offset.getValue() > width) {
                offset.setValue(0);
                showPrevious();

                if (autoSliding) {
                    autoSliding = false;
                    velocity = 0;
                }
            }

            if ((offset.isArrived() && offset.getDestination() == -width) || offset.getValue() < -width) {
                offset.setValue(0);
                showNext();
            }

            // Clamps: no leftward offset on the last call and no rightward offset on the first, so
            // a missing neighbour is never drawn.
            if (offset.getValue() < 0 && missedCallEvent.getMissedCallIndex() + 1 >= missedCallEvent.getMissedCallCount()) {
                offset.setValue(0);
            }

            if (offset.getValue() > 0 && missedCallEvent.getMissedCallIndex() - 1 < 0) {
                offset.setValue(0);
            }

            if (offset.getValue() != 0) {
                float dx = offset.getValue();
				if(dx > 0) {
					// Both bitmaps must exist and not be recycled; otherwise this frame shows only
					// the black fill.
					if(canvas != null && currentBitmap != null && previousBitmap != null && !currentBitmap.isRecycled() && !previousBitmap.isRecycled()){
						canvas.drawBitmap(currentBitmap, dx, 0, bitmapPaint);
						canvas.drawBitmap(previousBitmap, dx - width, 0, bitmapPaint);
					}
				}

                if (offset.getValue() < 0) {
					if(canvas != null && currentBitmap != null && nextBitmap != null && !currentBitmap.isRecycled() && !nextBitmap.isRecycled()){
						canvas.drawBitmap(currentBitmap, dx, 0, bitmapPaint);
						canvas.drawBitmap(nextBitmap, dx + width, 0, bitmapPaint);
					}
                }
            } else {
				if(canvas != null && currentBitmap != null && !currentBitmap.isRecycled()) {
					canvas.drawBitmap(currentBitmap, 0, 0, bitmapPaint);
				}
            }
		}
	}
	/**
	 * Starts an automatic slide toward the previous call at a constant 2000 per unit of deltaTime,
	 * with no decay until that swipe completes.
	 */
	public void release() {
		autoSliding = true;
		velocity  = 2000;
	}
	public void onFling(float velocityX, float velocityY) {
		autoSliding = false;
		// Adds 1.087 times velocityX, so velocityX 1000 adds 1087.
		velocity -= -1.087f * velocityX;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loadBitmaps();
	}
	public void setTouch(boolean touching) {
		this.touching = touching;
		if(!touching) {
			autoSliding = false;
		}
	}
}
