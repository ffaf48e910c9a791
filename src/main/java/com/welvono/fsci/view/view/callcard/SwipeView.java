/*
 * Draws the call image as a card that can be swiped horizontally, redrawn every frame by
 * AnimatedFrameLayout. onDrag and onFling feed the offset and momentum, and setTouch tells
 * drawFrame whether a finger is down. Each frame applies friction, advances the SmoothFloat, and
 * snaps the card to centre or to either edge. Reaching the right edge fires action 3 or 4
 * depending on the call state; reaching the left edge always fires action 4. The frame is then
 * drawn in slide or fade style, chosen from the modeSwipe preference.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.view.view.SmoothFloat;
import com.welvono.fsci.view.view.SmoothFloatCloseEnd;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class SwipeView extends AnimatedFrameLayout {
    /**
     * Horizontal offset in pixels: 0 is centred, and plus or minus width is fully swiped.
     */
    private SmoothFloat motion = new SmoothFloatCloseEnd(6, 0.1f, 5);
	/**
	 * Pixels per second, since drawFrame multiplies it by dT in seconds.
	 */
	private float velocity;
	private CallEventDetail callInfo;
	private ActionHandler actions;
	private DataSource theme;
	private Bitmap image;

	protected boolean touching = false;

	private Paint backgroundPaint;
	protected Paint imagePaint;
	private Paint hintPaint;
	private Paint overlayPaint;

	/**
	 * Both filters multiply the image's channels by a button colour, tinting the overlay copy
	 * toward the answer or cancel colour.
	 */
	ColorFilter lightFilter;
	ColorFilter darkFilter;

	private int swipeMode;
	private boolean showHint;


	public SwipeView(Context context, DataSource theme, ActionHandler actions,
                     CallEventDetail callInfo) {
		super(context);

		this.callInfo = callInfo;
		this.actions = actions;
		this.theme = theme;

		backgroundPaint = new Paint();
		backgroundPaint.setARGB(255, 0, 0, 0);

		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);

		hintPaint = new Paint();

		overlayPaint = new Paint();

		lightFilter = new LightingColorFilter(DesignStyler.getInstance(context).getAnswerButtonColor(), 1);
		darkFilter = new LightingColorFilter(DesignStyler.getInstance(context).getCancelButtonColor(), 1);

		swipeMode=0;

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// A missing key gives parseInt a null and it throws; that, or any non-numeric value,
		// leaves swipeMode at 0, which selects slide.
		try {
			swipeMode=Integer.parseInt(prefs.getString("modeSwipe", null));
		} catch (Exception ex) {

		}
		showHint = prefs.getBoolean("pShowAnswerHint", false);
	}

	/**
	 * Moves the image by position and fades it as the tinted overlay copy slides in from one width
	 * behind. For example, with width 1000 and position 500, the image alpha is 255 − 127.5 → 127
	 * and the overlay alpha is 500 × 1.3 / 1000 × 255 → 165. On the negative side the overlay
	 * always uses darkFilter.
	 */
	private void drawSlide(Canvas canvas) {
		float position = motion.getValue();

		canvas.drawColor(0xff000000);

		if (image != null) {
			imagePaint.setARGB((int)(255.0f - Math.abs(position) / width * 255.0f), 255, 255, 255);
			overlayPaint.setARGB(Math.min(255, (int)(Math.abs(position) * 1.3 / width * 255)), 255, 255, 255);

			if (position > 0) {
				// The black rectangle covers both the image and the overlay span before either is
				// drawn.
				canvas.drawRect(position - width, 0, position + width, height, backgroundPaint);
				canvas.drawBitmap(image, position, 0, imagePaint);

				//Change color for accepting call
				if((!callInfo.isOutgoing())&&(!callInfo.isAnswered()))
					overlayPaint.setColorFilter(lightFilter);
				else
					overlayPaint.setColorFilter(darkFilter);
				canvas.drawBitmap(image, position - width, 0, overlayPaint);
			} else {
				canvas.drawRect(position, 0, position + width + width, height, backgroundPaint);
				canvas.drawBitmap(image, position, 0, imagePaint);

				overlayPaint.setColorFilter(darkFilter);
				canvas.drawBitmap(image, position + width, 0, overlayPaint);
			}
			int c;
			if (showHint) {
				if((!callInfo.isOutgoing())&&(!callInfo.isAnswered()))
					c = DesignStyler.getInstance(getContext()).getAnswerButtonColor();
				else
					c = DesignStyler.getInstance(getContext()).getCancelButtonColor();
				hintPaint.setARGB(150, Color.red(c),
						Color.green(c), Color.blue(c));
				// The three overlapping translucent strips are 6, 3 and 1 px wide, so the
				// outermost pixel is painted three times and shows the strongest colour.
				canvas.drawRect(position, 0, position + 6, height, hintPaint);
				canvas.drawRect(position, 0, position + 3, height, hintPaint);
				canvas.drawRect(position, 0, position + 1, height, hintPaint);

				c=DesignStyler.getInstance(getContext()).getCancelButtonColor();
				hintPaint.setARGB(150, Color.red(c),
						Color.green(c), Color.blue(c));

				canvas.drawRect(width - 6 + position, 0, width + position,
						height, hintPaint);
				canvas.drawRect(width - 3 + position, 0, width + position,
						height, hintPaint);
				canvas.drawRect(width - 1 + position, 0, width + position,
						height, hintPaint);
			}
		}
	}

	/**
	 * Same blend as drawSlide without translation: both bitmaps are drawn at 0,0 and the overlay
	 * alpha drops the 1.3 factor. For example, width 1000 and position 500 give an overlay alpha
	 * of 127. The hint strips sit at the fixed screen edges, with the call-state colour on the
	 * right and the cancel colour on the left.
	 */
	private void drawFade(Canvas canvas) {
		float position = motion.getValue();

		canvas.drawColor(0xff000000);

		if (image != null) {
			imagePaint.setARGB((int) (255.0f - Math.abs(position) / width * 255.0f), 255, 255, 255);
			overlayPaint.setARGB(Math.min(255, (int)(Math.abs(position) / width * 255)), 255, 255, 255);

			if (position > 0) {
				canvas.drawBitmap(image, 0, 0, imagePaint);
				//Change color for accepting call
				if((!callInfo.isOutgoing())&&(!callInfo.isAnswered()))
					overlayPaint.setColorFilter(lightFilter);
				else
					overlayPaint.setColorFilter(darkFilter);
				canvas.drawBitmap(image, 0, 0, overlayPaint);
			} else {
				canvas.drawBitmap(image, 0, 0, imagePaint);

				overlayPaint.setColorFilter(darkFilter);
				canvas.drawBitmap(image, 0, 0, overlayPaint);
			}
			int c;

			if (showHint) {
				if((!callInfo.isOutgoing())&&(!callInfo.isAnswered()))
					c = DesignStyler.getInstance(getContext()).getAnswerButtonColor();
				else
					c = DesignStyler.getInstance(getContext()).getCancelButtonColor();
				hintPaint.setARGB(150, Color.red(c), Color.green(c),
						Color.blue(c));
				canvas.drawRect(width - 6, 0, width, height, hintPaint);
				canvas.drawRect(width - 3, 0, width, height, hintPaint);
				canvas.drawRect(width - 1, 0, width, height, hintPaint);

				c=DesignStyler.getInstance(getContext()).getCancelButtonColor();
				hintPaint.setARGB(150, Color.red(c),
						Color.green(c), Color.blue(c));

				canvas.drawRect(0, 0, 0 + 6, height, hintPaint);
				canvas.drawRect(0, 0, 0 + 3, height, hintPaint);
				canvas.drawRect(0, 0, 0 + 1, height, hintPaint);
			}

		}
	}

	/**
	 * image stays null when callInfo or theme is null, and both draw methods then paint only
	 * black.
	 */
	protected void loadBitmap() {
		if (callInfo != null && theme != null)
			image = theme.getBitmap();
	}

	/**
	 * GestureDetector gives the distance as previous minus current, so negating it makes a
	 * rightward drag increase the offset. Setting the target to the new value stops the
	 * interpolation from pulling back, and zeroing velocity cancels fling momentum.
	 */
	public void onDrag(float distanceX, float distanceY) {
		velocity = 0;
		motion.setCurrentValue(motion.getValue() + (-1 * distanceX));
		motion.goTo(motion.getValue());
	}

	/**
	 * Friction scales velocity by (1 − 2.739 × dT) each frame; at dT = 0.016 that is about 0.956.
	 */
	@Override
	public void drawFrame(Canvas canvas, float dT) {
		final float friction = 2.739f;

		velocity -= velocity * friction * dT;

		motion.interpole(dT);

		// While touching, or moving faster than 40 px/s, the value and its target advance together
		// by velocity × dT.
		if (Math.abs(velocity) > 40 || touching) {
			motion.setCurrentValue(motion.getValue() + velocity * dT);
			motion.goTo(motion.getValue() + velocity * dT);

			if(motion.isArrived()) {
				//If animation is finished
				velocity = 0;
			}
		} else {
			// When released slowly, the card snaps to the nearest rest point. With width 1000, a
			// value of 300 goes to 0 and 600 goes to 1000.
			if (Math.abs(motion.getValue()) < width * 0.5f) {
				motion.goTo(0);
				velocity = 0;
			}
			if (motion.getValue() > width * 0.5f) {
				motion.goTo(width);
				velocity = 0;
			}
			if (motion.getValue() < -width * 0.5f) {
				motion.goTo(-width);
				velocity = 0;
			}
		}

		// The width check keeps this from firing before layout: at width 0 a resting card
		// (destination 0, arrived) would match. Resetting the value to 0 first makes each swipe
		// fire only once.
		if (width != 0 && ((motion.isArrived() && motion.getDestination() == width) || motion.getValue() > width)) {
			motion.setValue(0);
			velocity = 0;
			FsciLog.logCaller();
			if((!callInfo.isOutgoing()) && (!callInfo.isAnswered())) {
				actions.action(3);
			} else {
				actions.action(4);
			}
		}

		// The left edge sends action 4 whatever the call state.
		if (width != 0 && ((motion.isArrived() && motion.getDestination() == -width) || motion.getValue() < -width)) {
			FsciLog.logCaller();
			velocity = 0;
			motion.setValue(0);
			actions.action(4);
		}

		if(swipeMode==1)
			drawFade(canvas);
		else
			drawSlide(canvas);
	}

	public void reset() {
		velocity = 0;
		motion.setValue(0);
	}

	/**
	 * Adds 1.087 times the fling velocity to the current momentum, so a 1000 px/s fling to the
	 * right adds 1087.
	 */
	public void onFling(float velocityX, float velocityY) {
		final float flingStrength = -1.087f;
		velocity -= velocityX * flingStrength;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		// The superclass stores width and height, which the drawing and snapping code depend on;
		// the bitmap is reloaded on every size change.
		super.onSizeChanged(w, h, oldW, oldH);

		loadBitmap();
	}

	public void setTouch(boolean touch) {
		touching = touch;
	}
}
