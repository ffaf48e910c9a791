/*
 * Reads design settings from the default SharedPreferences and applies them to text views, buttons
 * and layouts, plus an entry animation chosen by the designAnimation preference. getInstance
 * stores the context and preferences in static fields on every call. The static methods
 * resetDesignPreferences and getAnswerButtonColor therefore need getInstance to have run first.
 * loadSettings copies the preference values into instance fields that the apply methods read, so
 * it must be called before them or they use zero.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.kernel.tools.LOG;

import java.util.Iterator;
import java.util.Map;

public final class DesignService {
	/**
	 * Replaced on every getInstance call, so it always holds the most recent caller's context.
	 */
	private static Context appContext; 
	private static SharedPreferences preferences;
	private static DesignService instance = null;
	public static DesignService getInstance(Context context) {
		appContext = context; 
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		
		if (instance == null)
			instance = new DesignService();
		return instance;

	}

	private DesignService() {
	}

	/**
	 * Set by startAnimations and used for slide distances and the rotation center.
	 */
	private int screenWidth;
	private int screenHeight;

	public void startAnimations(Context context, View contactLayout, View contactInfoLayout, View mainLayout) {

		
		WindowManager window =    (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();			
			
		int mode = 0;
		try {
			// A missing or non-numeric value leaves mode 0, which matches no case, so no animation
			// runs.
			mode = Integer.parseInt(preferences.getString("designAnimation", "0"));
		} catch (Exception Ex) {
			
		}
		switch (mode) {
		case 1:
			// Fade in
			if(mainLayout != null) {
				// Fill-after keeps the view fully opaque once the fade ends.
				AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
				alphaAnimation.setFillAfter(true);
				int time = 500;
				alphaAnimation.setDuration(time);
				mainLayout.startAnimation(alphaAnimation);
				
			}	
			
			break;

		case 2:
			// Fade in + glissement vers le haut
			if(mainLayout != null) {
				AlphaAnimation a1 = new AlphaAnimation(0, 1.0f);
				a1.setFillAfter(true);
				int t1 = 500;
				a1.setDuration(t1);
				
				// The layout slides up from 150 pixels below its resting position.
				TranslateAnimation a3 = new TranslateAnimation(0,
						0, 150, 0);
				a3.setInterpolator(new DecelerateInterpolator());
				a3.setFillAfter(true);
				int t3 = 1500;
				a3.setDuration(t3);
				
				AnimationSet d = new AnimationSet(false);
				// An AnimationSet duration applies to every child, so both the fade and the slide
				// last 1000 ms here.
				d.setDuration(1000);
				d.addAnimation(a3);
				d.addAnimation(a1);
				mainLayout.startAnimation(d);
			}
			break;
		case 3:
			// Rotation 3D
			if(mainLayout != null) {
				// Receives the screen center coordinates, for example 240 and 400 on a 480x800
				// display.
				Rotate3dAnimation rotation = new Rotate3dAnimation(screenWidth/2, screenHeight/2);
				rotation.setDuration(800);
				rotation.setFillAfter(true);
				mainLayout.startAnimation(rotation);
			}			

			break;
			case 4:
				// Bounce
				if(contactLayout != null) {
					// The contact layout enters from half a screen to the left and the info layout
					// from the right; on a 480-wide screen they start at -240 and +240.
					TranslateAnimation a3 = new TranslateAnimation(-screenWidth/2,
							0, 0, 0);
					a3.setInterpolator(new MyBounceInterpolator());
					a3.setFillAfter(true);
					a3.setDuration(800);
					contactLayout.startAnimation(a3);
				}
				
				if(contactInfoLayout != null) {
					TranslateAnimation a4 = new TranslateAnimation(screenWidth/2,
							0, 0, 0);
					a4.setInterpolator(new MyBounceInterpolator());
					a4.setFillAfter(true);
					a4.setDuration(800);
					contactInfoLayout.startAnimation(a4);
				}
				
				
				break;
		}
	}
	
	/**
	 * Only keys starting with "design" are removed, so other preferences survive; commit writes
	 * synchronously.
	 */
	public static void resetDesignPreferences() {
		Editor editor;
		Map<String, ?> set =  preferences.getAll();
		Iterator<?> iterator = set.entrySet().iterator();
		editor = preferences.edit();
		
		while (iterator.hasNext()) {
			
			@SuppressWarnings("unchecked")
			Map.Entry<String,?> item = (Map.Entry<String, ?>) iterator.next();
			LOG.info("init param design : %s", item.getKey());
			if(item.getKey().startsWith("design")) {
				editor.remove(item.getKey());
			}
		}
		
		editor.commit();
	}


	private int titleTextSize;
	private int answerButtonColor;
	private int cancelButtonColor;
	private int contentButtonColor;
	private int buttonTextSize;
	private int contentTextSize;
		
	public static int getAnswerButtonColor() {
		// Defaults have alpha 0x80, so the buttons are half transparent tints.
		return preferences.getInt("designAnswerButtonColor",  0x806DDB96);
	}
	public static int getCancelButtonColor() {
		return preferences.getInt("designCancelButtonColor",  0x80D96060);
	}
	
	public void loadSettings() {
		// Sizes are in points, matching the COMPLEX_UNIT_PT used by the apply methods.
		titleTextSize = preferences.getInt("designTitleTextSize",  9);
		answerButtonColor = preferences.getInt("designAnswerButtonColor",  0x806DDB96);
		cancelButtonColor = preferences.getInt("designCancelButtonColor",  0x80D96060);
		contentButtonColor = preferences.getInt("designContentButtonColor",  0x40000000);
		buttonTextSize = preferences.getInt("designButtonTextSize",  9);
		contentTextSize = preferences.getInt("designContentTextSize",  7);
	
	}

	public void applyTitleStyle(TextView view) {
		applyBaseTextStyle(view);		
		view.setTextSize(TypedValue.COMPLEX_UNIT_PT, titleTextSize);
		view.setGravity(Gravity.CENTER_HORIZONTAL);		
	}
	
	public void applyContentStyle(TextView view) {
		applyBaseTextStyle(view);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PT, contentTextSize);
	}
	
	private static void applyBaseTextStyle(TextView view) {
		view.setShadowLayer(2, 1, 1, Color.TRANSPARENT);
		view.setTextColor(Color.WHITE);		
	}

	public void applyLayoutStyle(LinearLayout view) {
		view.setBackgroundResource(R.drawable.btn_default_normal);//designContentButtonColor
		// The background color replaces the drawable set just above, and the color filter then
		// multiplies onto this color drawable.
		view.setBackgroundColor(0x40000000);
		view.getBackground().setColorFilter(
				contentButtonColor, PorterDuff.Mode.MULTIPLY);		
	}
	public void applySecondaryTextStyle(TextView view) {
		view.setShadowLayer(2, 1, 1, Color.TRANSPARENT);
		view.setTextColor(Color.LTGRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PT, contentTextSize);
	}
	public void applyAnswerButtonStyle(Button button) {
		button.setTextSize(TypedValue.COMPLEX_UNIT_PT, buttonTextSize);
		button.setBackgroundResource(R.drawable.btn_default_normal);//designAnswerButtonColor
		// MULTIPLY tints the drawable's pixels with the configured color, keeping its shape and
		// shading.
		button.getBackground().setColorFilter(
				answerButtonColor, PorterDuff.Mode.MULTIPLY);
		applyButtonBaseStyle(button);
	}

	private static void applyButtonBaseStyle(Button button) {
		// White text with alpha 0xBB, slightly transparent.
		button.setTextColor(0xBBFFFFFF);
		button.setTypeface(Typeface.DEFAULT_BOLD);		
	}
	/**
	 * Same as the answer style, except it uses the cancel color and applies the base style first.
	 */
	public void applyCancelButtonStyle(Button button) {
		applyButtonBaseStyle(button);
		button.setBackgroundResource(R.drawable.btn_default_normal);//designCancelButtonColor
		button.getBackground().setColorFilter(
				cancelButtonColor, PorterDuff.Mode.MULTIPLY);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PT, buttonTextSize);
		
	}	
	
	
	
}
