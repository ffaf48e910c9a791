/*
 * Shows a caller's contact photo as a view that can be swiped sideways. onDraw moves a horizontal
 * offset by a decaying velocity and clamps it to plus or minus maxOffset. It then springs the
 * offset back to zero or out to the nearest end, and blends two copies of the photo whose alpha
 * and tint follow the offset. setCallDetails reads the swipe preferences, creates photoPaint and
 * may add gradient hint bars, so it must run before any frame is drawn with a photo and a non-zero
 * offset. loadPhoto supplies the bitmap, and onAnswer moves the view into its ended state and
 * restarts the countdown timer.
 */
package com.welvono.kernel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvono.kernel.R;
import com.welvono.kernel.bean.CallEventDetail;
import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.service.ContactService;
import com.welvono.kernel.service.DesignService;
import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.tools.Log;

import java.util.LinkedList;
import java.util.Timer;

public class PictureCallFrameLayout extends CallFrameLayout{
	private ImageView hintImage;
	private LinearLayout leftHintBar;
	private LinearLayout rightHintBar;
	protected Bitmap photo;
	
	public LinkedList queue = new LinkedList();
	boolean answered = false;
	private int swipeMode;
	/**
	 * Tints the photo by multiplying each colour channel by the design's normal colour
	 * (pressedFilter uses the focus colour); built once in initFilters.
	 */
	ColorFilter normalFilter;
	ColorFilter pressedFilter;
	/**
	 * Stays null until setCallDetails creates it; every branch that draws with it needs a non-zero
	 * offset and a photo.
	 */
	private Paint photoPaint;
	
	public PictureCallFrameLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initFilters(context);
	}
	
	public PictureCallFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFilters(context);
	}
	
	private void initFilters(Context context){
		int normalColor,pressedColor;
		// DesignService.init is called again before each getter, so both colours are read after
		// initialisation.
		DesignService.init(context);
		normalColor = DesignService.getNormalColor();
		normalFilter = new LightingColorFilter(normalColor, 0x00000001);
		DesignService.init(context);
		pressedColor = DesignService.getFocusColor();
		pressedFilter = new LightingColorFilter(pressedColor, 0x00000001);
	}
	
	/**
	 * Read from the "swipeToAnswer" preference in setCallDetails; it stays false until then, which
	 * also keeps isSwipeEnabled false.
	 */
	boolean swipeToAnswer = false;
	
	/**
	 * A cancelled Timer cannot schedule new tasks, so onAnswer cancels it and replaces it, and
	 * detaching the view cancels it.
	 */
	Timer timer = new Timer("mytimer");
	boolean animationEnabled = true;
	
	long startTime = 0;
	long endTime = 0;
	
	@Override
	protected void onDraw(Canvas canvas) {
		int alphaPerc = 0;
		float realS = 720.0f;
		
		// Momentum step: each frame adds velocity/30 to the offset and keeps 90% of the velocity.
		// For example, a velocity of 600 moves 20 px and leaves 540 for the next frame.
		if (swipeToAnswer && !dragging) {
			offsetX += velocityX/30.0f;
			velocityX *= 0.9f;
		}
		
		// Reaching the right end completes the swipe only while the call is neither pressed nor
		// ended; otherwise it just stops the video. Reaching the left end below always stops it.
		if(!pressed && !ended){
			if(offsetX>maxOffset){
				offsetX = maxOffset;
				onSwipeComplete();
			}
		} else {
			if(offsetX>maxOffset){
				offsetX = maxOffset;
				stopVideo();
			}
		}
		
		if(offsetX<-maxOffset){
			offsetX = -maxOffset;
			stopVideo();
		}
		
		// Offsets within 2 px count as rest, so the spring logic does not keep nudging a view that
		// has almost settled.
		if(Math.abs(offsetX)<=2)
			offsetX = 0;
		
		// Spring back towards the nearest end when the swipe has slowed down
		if (Math.abs(offsetX) < maxOffset*0.8 && Math.abs(offsetX) > 1 && Math.abs(velocityX) < 60 && !snapping) {
			// Pulls the view back towards zero. With maxOffset 400 and offset 100, velocity
			// becomes -180.
			velocityX = -offsetX/maxOffset*realS; 
		}

		// Past 80% of the way the view is pushed outwards instead. With offset 350 of 400,
		// velocity becomes 630 until the clamp above stops it.
		if (Math.abs(offsetX) >= maxOffset*0.8 && Math.abs(offsetX) > 1 && Math.abs(velocityX) < 60 && !snapping) {
			velocityX = offsetX/maxOffset*realS;
		}
		
		// At rest the alpha works out to 255, so only the plain photo is drawn, fully opaque.
		if(offsetX == 0){
			alphaPerc = Math.abs(0);
			alphaPerc = 255-(alphaPerc*255)/maxOffset;
			bitmapPaint.setARGB(alphaPerc, 255, 255, 255);
			if (this.photo!=null) {
				canvas.drawBitmap(this.photo,0,0,bitmapPaint);
			}
		} else if (swipeMode == 1) {
			if (this.photo!=null) {
				alphaPerc = (int) (255.0f - Math.abs(offsetX)/maxOffset*255.0f);
				bitmapPaint.setARGB(alphaPerc, 255, 255, 255);
				alphaPerc = Math.min(255, (int) (Math.abs(offsetX)/maxOffset*255.0f));
				photoPaint.setARGB(alphaPerc, 255, 255, 255);
				// A right swipe shows the normal tint, or the pressed tint once pressed or ended;
				// a left swipe always shows the pressed tint.
				if (offsetX>0) {
					canvas.drawBitmap(this.photo,0,0,bitmapPaint);
					if (pressed || ended) {
						photoPaint.setColorFilter(pressedFilter);
					} else {
						photoPaint.setColorFilter(normalFilter);
					}
					
					canvas.drawBitmap(this.photo,0,0,photoPaint);
				} else {
					canvas.drawBitmap(this.photo,0, 0,bitmapPaint);
					photoPaint.setColorFilter(pressedFilter);
					canvas.drawBitmap(this.photo,0,0,photoPaint);
				}
			}
		} else {
			if (this.photo!=null) {
				
				alphaPerc = (int) (255.0f - Math.abs(offsetX)/maxOffset*255.0f);
				bitmapPaint.setARGB(alphaPerc, 255, 255, 255);
				alphaPerc = Math.min(255, (int) (Math.abs(offsetX)*1.3/maxOffset*255.0));
				photoPaint.setARGB(alphaPerc, 255, 255, 255);
				if (offsetX>0) {
					canvas.drawRect(offsetX - maxOffset, 0, maxOffset + offsetX, this.viewHeight, this.backgroundPaint);
					canvas.drawBitmap(this.photo,offsetX, 0,bitmapPaint);
					if (pressed || ended) {
						photoPaint.setColorFilter(pressedFilter);
                    } else {
                        photoPaint.setColorFilter(normalFilter);
                    }

					canvas.drawBitmap(this.photo,offsetX-maxOffset, 0,photoPaint);
				} else {
					canvas.drawRect(offsetX, 0, maxOffset + (offsetX+maxOffset), this.viewHeight, this.backgroundPaint);
					canvas.drawBitmap(this.photo,offsetX, 0,bitmapPaint);
					photoPaint.setColorFilter(pressedFilter);
					canvas.drawBitmap(this.photo,offsetX+maxOffset, 0,photoPaint);
				}
			}
		}
		
		// Keeps requesting frames only while motion remains; the 10% decay per frame ends the
		// loop.
		if (Math.abs(velocityX) > 1) {
		    invalidate();
		}
	}
	
	@Override
	protected final void loadPhoto(){
		// Without call details nothing is loaded and no animation starts.
		if (callDetail!=null) {
			callDetail.contactPhoto = ContactService.getInstance().getContactPhoto(context, callDetail);
			photo = BitmapService.getInstance().toBitmap(callDetail.contactPhoto , context);
			
			// startAnimation is posted to the handler instead of being called directly, so it runs
			// on the handler's thread after the photo is set.
			handler.post(new Runnable() {
				@Override
				public void run() {
					startAnimation();
				}
			});

		}
	}

	@Override
	protected final boolean isSwipeEnabled() {
		return swipeToAnswer && !dragging;
	}

	@Override
	protected final boolean isSwipeToAnswer() {
		return swipeToAnswer;
	}

    /**
	 * Binds the call handled by the given {@link FSCIService} to this view.
	 *
	 * @param callDetail The call data to be displayed.
	 */

	public final void setCallDetails(FSCIService service, CallEventDetail callDetail) {
		this.callDetail = callDetail;
		this.service = service;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to mode 0 when "modeSwipe" is missing or not numeric; Integer.parseInt(null)
		// throws NumberFormatException, which is caught here.
		swipeMode = 0;
		try {
			swipeMode = Integer.parseInt(preferences.getString("modeSwipe", null));
		} catch (Exception ex) {

		}
		photoPaint = new Paint();

		swipeToAnswer  = preferences.getBoolean("swipeToAnswer", false);
		
		setupViews();
		
		hintImage = (ImageView) findViewById(R.id.hintImage);
		hintImage.setVisibility(View.GONE);
		
		boolean showHint = preferences.getBoolean("pShowAnswerHint", false);
		
		// Hint bars appear only for swipe-to-answer on a call that is not incoming and not
		// pressed, with the hint preference on. Each bar is a 10 px strip, and adding it at index
		// 0 draws it beneath the other children.
		if (swipeToAnswer && !incoming && !pressed && showHint) {
		    leftHintBar = new LinearLayout(context);
            LayoutParams layoutParams = new FrameLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.RIGHT;
            leftHintBar.setLayoutParams(layoutParams);
            GradientDrawable gradient;
            DesignService.init(context);
            final int focusColor = DesignService.getFocusColor();
            // The left-hand bar sits at the right edge and fades from transparent to the focus
            // colour.
            int startColor = Color.argb(0, Color.red(focusColor), Color.green(focusColor), Color.blue(focusColor));
            int endColor = focusColor;
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
            leftHintBar.setBackgroundDrawable(gradient);
            addView(leftHintBar, 0);
		
            rightHintBar = new LinearLayout(context);
            layoutParams = new FrameLayout.LayoutParams(10, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.LEFT;
            rightHintBar.setLayoutParams(layoutParams);
            DesignService.init(context);
            final int normalColor = DesignService.getNormalColor();
            // The right-hand bar sits at the left edge and fades from the normal colour to
            // transparent.
            startColor = normalColor;
            endColor = Color.argb(0, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor));
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
            rightHintBar.setBackgroundDrawable(gradient);
            addView(rightHintBar, 0);
		}
	}

	@Override
	public final void onAnswer() {
		// The answered flag is set on every call; the UI changes below run only the first time,
		// guarded by ended.
		callDetail.setAnswered(true);
		if (!ended ) {
			ended = true;
			// Resetting offset and velocity stops onDraw's momentum and spring so the photo
			// redraws at rest.
			offsetX = 0;
			velocityX = 0;
			invalidate();
			
			Button answerButton;
			Button buttonAccept = (Button) findViewById(R.id.phone_answer_phone2);
			buttonAccept.setVisibility(View.GONE);
			answerButton = (Button) findViewById(R.id.phone_answer_phone);
			answerButton.setText(R.string.contact_skip);
			
			timer.cancel();
			timer = new Timer();
			startCountdown();
			if (leftHintBar != null) {
				leftHintBar.setVisibility(View.GONE);
			}
			if (rightHintBar != null) {
				rightHintBar.setVisibility(View.GONE);
			}
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		Log.debug("onAttachedToWindow");
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so its thread does not outlive the view.
		timer.cancel();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		Log.debug("onWindowFocusChanged" + (hasWindowFocus ? "true" : "false"));
		
	}
	
	@Override
	public void onClick(View v) {
		Log.debug("onClick(View v)");
		FSCIService.getInstance(getContext()).dismiss();
	}
	
}
