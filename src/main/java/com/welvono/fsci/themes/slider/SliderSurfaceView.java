/*
 * Draws an answer tab at the left edge and a cancel tab at the right edge, and lets the user drag
 * either tab toward the other side. onTouch grabs a tab on press and moves it on drag. Once a tab
 * passes a distance threshold, onTouch calls the action handler and switches state; release lets
 * go. Each onDraw frame eases released tabs back to their edge and paints only what the current
 * state allows. setActionManager must be called before any drag can complete, because the move
 * handler calls the handler without a check.
 */
package com.welvono.fsci.themes.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.controller.service.VibrationHelper;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.BaseThemeSurfaceView;

public class SliderSurfaceView extends BaseThemeSurfaceView implements
		View.OnTouchListener {
	
    /**
     * State values: DEFAULT shows both tabs, ANSWERED hides the left tab, and CANCELLED draws
     * nothing.
     */
    public static final int ANSWERED = 1;
	private static final int CANCELLED = 2;
	/**
	 * Alpha given to all four paints on release; a press restores them to 255.
	 */
	private static final int LOW_ALPHA = 200;
    private static final int DEFAULT = 0;
	private Bitmap leftSlider;
	private Paint leftPaint;
	private Paint rightPaint;
	private Bitmap jogAnswer;
	private Bitmap target;
	private boolean leftClicked;
	private boolean rightClicked;
	private Bitmap rightSlider;
	/**
	 * Touch x at the press; drag offsets are measured from this value.
	 */
	private float clickX;
	private int screenwidth;
	private Paint greenPaint;
	private Paint redPaint;
	private Bitmap jogCancel;
	private ActionHandler actionManager;
	private Rect leftSrc;
	private Rect rightSrc;
	private int state;
	/**
	 * Time of the last press, in elapsedRealtime milliseconds; it drives the shrinking trail of
	 * the tab that is not held.
	 */
	private long clickedTime;

	public SliderSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SliderSurfaceView(Context context) {
		super(context);
		init();
	}

	public SliderSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Drag offset of each tab from its own edge, in pixels; a positive value means the tab has
	 * moved toward the centre.
	 */
	float leftX = 0;
	float rightX = 0;

	private void init() {
		leftPaint = new Paint();
		rightPaint = new Paint();

		leftSlider = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_tab_left_normal);
		rightSlider = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_tab_right_normal);
		target = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_tab_target);
		jogAnswer = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_answer);
		jogCancel = BitmapFactory.decodeResource(getResources(),
				R.drawable.jog_cancel);

		greenPaint = new Paint();
		// Multiply filters tint the answer and cancel icons, and their targets, with the styled
		// colours.
		greenPaint.setColorFilter(new PorterDuffColorFilter(DesignStyler
				.getInstance(getContext()).getAnswerButtonColor(),
				PorterDuff.Mode.MULTIPLY));
		redPaint = new Paint();
		redPaint.setColorFilter(new PorterDuffColorFilter(DesignStyler
				.getInstance(getContext()).getCancelButtonColor(),
				PorterDuff.Mode.MULTIPLY));

		// The left tenth of the left bitmap, stretched to paint the trail behind the left tab.
		leftSrc = new Rect(0, 0, leftSlider.getWidth() / 10,
				leftSlider.getHeight());
		// The right tenth, measured on the left bitmap's size, stretched to paint the right tab's
		// trail.
		rightSrc = new Rect((int) (leftSlider.getWidth() * .9f), 0,
				leftSlider.getWidth(), leftSlider.getHeight());

		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas, float deltaTime) {
		// A released tab decays by 5 times its offset per second. At deltaTime 0.02, a 100 px
		// offset becomes 90 px. A deltaTime above 0.2 overshoots below zero, which the clamp below
		// corrects.
		if (leftX > 0 && !leftClicked) {
			leftX -= leftX * 5 * deltaTime;
		}
		if (leftX < 0) {
			leftX = 0;
		}
		if (rightX > 0 && !rightClicked) {
			rightX -= rightX * 5 * deltaTime;
		}
		if (rightX < 0) {
			rightX = 0;
		}

		// While the left tab is held, the right trail shrinks by five tab widths per second since
		// the press. With a 100 px tab, 100 ms after the press and rightX at 0, the trail is -50,
		// so no trail is drawn.
		float rightGrey = rightX;
		if (leftClicked) {
			float diff = SystemClock.elapsedRealtime() - clickedTime;
			diff *= 0.001f;
			rightGrey = rightX - rightSlider.getWidth() * diff * 5;

		}
		float leftGrey = leftX;
		if (rightClicked) {
			float diff = SystemClock.elapsedRealtime() - clickedTime;
			diff *= 0.001f;
			leftGrey = leftX - leftSlider.getWidth() * diff * 5;

		}

		// Targets are painted first so the tabs draw over them; the left tab is skipped once
		// ANSWERED.
		if (state != CANCELLED) {
			if (rightClicked) {
				canvas.drawBitmap(target, leftSlider.getWidth()
						- target.getWidth(), 0, redPaint);
			}

			if (leftClicked) {
				canvas.drawBitmap(target, screenwidth - leftSlider.getWidth()
						+ target.getWidth(), 0, greenPaint);
			}
			if (state != ANSWERED) {
				if (leftGrey > 0) {

					Rect dst = new Rect(0, 0, Math.round(leftGrey),
							leftSlider.getHeight());
					canvas.drawBitmap(leftSlider, leftSrc, dst, leftPaint);
				}
				canvas.drawBitmap(leftSlider, leftX, 0, leftPaint);
				canvas.drawBitmap(jogAnswer, leftX, 0, greenPaint);
			}
			// The trail is stretched leftward from the screen's right edge, rightGrey pixels wide.
			if (rightGrey > 0) {
				Rect dst = new Rect(screenwidth - Math.round(rightGrey), 0,
						screenwidth, leftSlider.getHeight());

				canvas.drawBitmap(rightSlider, rightSrc, dst, rightPaint);
			}
			canvas.drawBitmap(rightSlider, screenwidth - rightSlider.getWidth()
					- rightX, 0, rightPaint);
			canvas.drawBitmap(jogCancel, screenwidth - rightSlider.getWidth()
					- rightX, 0, redPaint);
		}
	}

	/**
	 * Only the width is kept; it places the right tab and the targets and sets both drag
	 * thresholds.
	 */
	@Override
	protected void onSurfaceChanged(int w, int h) {
		screenwidth = w;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean eventConsumed = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// The left tab is grabbed only in DEFAULT and only when x falls within 1.2 times its
			// right edge: with leftX 0 and a 100 px tab, any x below 120. The right tab uses the
			// mirrored zone and can still be grabbed while ANSWERED.
			if (state == DEFAULT
					&& event.getX() < (leftX + leftSlider.getWidth()) * 1.2f) {
				// Vibrates only on a fresh grab, not when the same tab is pressed again.
				if (!leftClicked) {
					VibrationHelper.vibrateShort(getContext());
				}
				leftClicked = true;

				leftPaint.setAlpha(255);
				greenPaint.setAlpha(255);
				clickX = event.getX();
			} else if ((state != CANCELLED)
					&& event.getX() > screenwidth
							- (rightSlider.getWidth() + rightX) * 1.2f) {
				if (!rightClicked) {
					VibrationHelper.vibrateShort(getContext());
				}
				rightClicked = true;
				rightPaint.setAlpha(255);
				redPaint.setAlpha(255);
				clickX = event.getX();
			}

			// Recorded on every press, even one that grabs no tab.
			clickedTime = SystemClock.elapsedRealtime();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (rightClicked) {
				// Negated so that dragging left gives the right tab a positive offset.
				rightX = -(event.getX() - clickX);
				// Cancels once rightX exceeds screenwidth minus two tab widths: on a 480 px screen
				// with 100 px tabs, after 280 px of drag. Clearing rightClicked stops further
				// tracking.
				if (rightX + leftSlider.getWidth() > screenwidth
						- leftSlider.getWidth()) {
					actionManager.action(19);
					state = CANCELLED;
					rightClicked = false;
				}
			}
			if (leftClicked) {
				leftX = event.getX() - clickX;
				// Answers once leftX exceeds screenwidth minus two tab widths plus the target
				// width: with 480, 100 and a 40 px target, after 320 px of drag.
				if (leftX + leftSlider.getWidth() > screenwidth
						- leftSlider.getWidth() + target.getWidth()) {
					state = ANSWERED;
					actionManager.action(3);
					leftClicked = false;
				}
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			leftClicked = false;
			rightClicked = false;
			leftPaint.setAlpha(LOW_ALPHA);
			rightPaint.setAlpha(LOW_ALPHA);
			greenPaint.setAlpha(LOW_ALPHA);
			redPaint.setAlpha(LOW_ALPHA);
		}
			break;
		// Other actions, including ACTION_CANCEL, are reported as not consumed and leave a held
		// tab held.
		default:
			eventConsumed = false;
			break;
		}
		return eventConsumed;
	}

	public void setActionManager(ActionHandler actionManager) {
		this.actionManager = actionManager;
	}

	/**
	 * Takes one of the state constants. ANSWERED hides the answer tab and stops it being grabbed;
	 * CANCELLED stops all drawing and grabbing.
	 */
	public void setState(int i) {
		state = i;
	}
}
