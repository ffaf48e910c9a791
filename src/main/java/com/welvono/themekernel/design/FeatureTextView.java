/*
 * A TextView row that shows one Feature's name and marks its state by fading its alpha between 0.5
 * and 1.0. The constructor starts it at half alpha with the selected flag set. highlight fades it
 * back to half alpha and unhighlight fades it to full alpha, and each animates only when the flag
 * holds the opposite state, so repeated calls start no new animation. getFeature returns null
 * until bindFeature has been called.
 */
package com.welvono.themekernel.design;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvono.themekernel.Feature;

public class FeatureTextView extends TextView implements View.OnTouchListener {

	private Feature feature;
	/**
	 * True while the row rests at half alpha; highlight and unhighlight read it to decide whether
	 * to animate.
	 */
	private boolean selected = false;
	private float density;
	
	public FeatureTextView(Context context) {
		super(context);
		this.density = this.getContext().getResources().getDisplayMetrics().density;
		
		this.setPadding(this.dp(30),this.dp(5), this.dp(5), this.dp(5));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not scaled by density, and the top margin of 10 is then
		// replaced by 50.
		params.setMargins(10, 10, 10, 10);
		params.topMargin = 50;
		this.setLayoutParams(params);
		this.setTextSize(12);
		this.setBackgroundColor(0xdb000000);
		this.setOnTouchListener(this);
		
        // A 1 ms fade kept by fillAfter puts the row at alpha 0.5 almost at once, which matches
        // selected being true.
        AlphaAnimation myFadeInAnimation = new AlphaAnimation(0.0f, 0.5f); 
        myFadeInAnimation.setDuration(1);
        myFadeInAnimation.setFillAfter(true);
        this.startAnimation(myFadeInAnimation); 		
        this.selected = true;
	}

	/**
	 * Converts p density-independent pixels to pixels, truncating; at density 1.5, dp(30) gives
	 * 45.
	 */
	private int dp(final int p) {
		return (int)(this.density*p);
	}
	
	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		System.out.println("FTV" + event.toString());
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Highlight me.
			this.highlight();
		}
		// Returning true claims the whole touch sequence for this row.
		return true;
	}

	final void highlight() {
		// Make me highlight.
		if (!this.selected) {
			this.selected = true;
	        AlphaAnimation myFadeInAnimation = new AlphaAnimation(1.0f, 0.5f); 
	        myFadeInAnimation.setFillAfter(true);
	        myFadeInAnimation.setDuration(600);
	        this.startAnimation(myFadeInAnimation); 		
		}
	}

	protected final void unhighlight() {
		// Unhighlight.
		if (this.selected) {
			this.selected = false;
	        AlphaAnimation myFadeInAnimation = new AlphaAnimation(0.5f, 1.0f); 
	        myFadeInAnimation.setFillAfter(true);
	        myFadeInAnimation.setDuration(100);
	        this.startAnimation(myFadeInAnimation); 					
		}
	}
	
	public final void bindFeature(final Feature f) {
		this.feature = f;
		// f must not be null, since its name is read at once.
		this.setText(f.getName());
	}
	
	public final Feature getFeature() {
		return this.feature;
	}
	
}
