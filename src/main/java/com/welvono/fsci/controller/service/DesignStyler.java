/*
 * Applies the user's design preferences to call-screen views: text sizes, button colours, fonts,
 * shadows and an entry animation. getInstance stores the latest Context and reloads the default
 * SharedPreferences into static fields on every call, so it must run before any styling.
 * loadDesignParams then copies the design values into instance fields that the style methods read,
 * so it must run before them too. Fonts load lazily and stay cached in static fields until reset
 * clears them. applyAnimation measures the screen first because the flip and slide animations are
 * sized from it.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.FsciLog;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public final class DesignStyler{

	private static SharedPreferences preferences = null;
	private static Typeface boldFont = null;
	private static Typeface lightFont = null;
	private static DesignStyler instance = null;
	private static Context context = null;

	/**
	 * Filled by loadDesignParams; each is zero until it runs.
	 */
	private int titleTextSize;
	private int answerButtonColor;
	private int cancelButtonColor;
	private int contentButtonColor;
	private int buttonTextSize;
	private int contentTextSize;
	/**
	 * Set by updateScreenSize, which applyAnimation calls before choosing an animation.
	 */
	private int screenWidth;
	private int screenHeight;

	private DesignStyler() {
	}

	/**
	 * Returns null when the asset can't be loaded, and getBoldFont or getLightFont then return
	 * that null as is.
	 */
	private static Typeface loadAssetFont(Context context, String fontName) {
		try {
			return Typeface.createFromAsset(context.getAssets(), fontName);
		} catch (Exception e) {
			FsciLog.logError("impossible de charger la font asset " + fontName, e);
			return null;
		}
	}


	public static DesignStyler getInstance(Context context) {
		// Every call replaces the static context and preferences, even when the instance already
		// exists.
		DesignStyler.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(DesignStyler.context);
		if (instance == null)
			instance = new DesignStyler();
		return instance;
	}

	/**
	 * rotate the given view with a flipAnimation
	 */
	private void startRotateAnimation(View mView) {
		if (mView != null) {
			// The center of the frame in the middle of the surface
			float centX = screenWidth / 2;
			float centY = screenHeight / 2;
			// Create a new rotation with the supplied parameters
			com.welvono.themekernel.animation.FlipAnimation rotation =
					new com.welvono.themekernel.animation.FlipAnimation(180, 0, centX, centY, 310.0f, false);
			rotation.setDuration(800);
			rotation.setFillAfter(true);
			mView.startAnimation(rotation);
		}
	}

	/**
	 * make an animation that get both views from each side
	 */
	private void slideInAnimation(View mViewOne, View mViewTwo) {
		if (mViewOne != null) {
			// Starts half a screen to the left, e.g. -540 on a 1080-px width, and bounces into
			// place; the second view mirrors this from the right.
			TranslateAnimation mAnim1 = new TranslateAnimation(
					-(screenWidth/2), 0,
					0, 0);

			mAnim1.setInterpolator(new com.welvono.themekernel.animation.BounceInterpolator());
			mAnim1.setFillAfter(true);
			mAnim1.setDuration(800);
			mViewOne.startAnimation(mAnim1);
		}

		if (mViewTwo != null) {
			TranslateAnimation mAnim2 = new TranslateAnimation(
					(screenWidth/2), 0,
					0, 0);
			mAnim2.setInterpolator(new com.welvono.themekernel.animation.BounceInterpolator());
			mAnim2.setFillAfter(true);
			mAnim2.setDuration(800);
			mViewTwo.startAnimation(mAnim2);
		}
	}


	/**
	 * The font preference holds a file path in this case.
	 */
	private static Typeface loadFileFont(Context context, String fontName) {
		Typeface endFont = null;
		try {
			endFont = Typeface.createFromFile(new File(fontName));
		} catch (Exception e) {
			FsciLog.logError("impossible de charger la font file " + fontName, e);
			endFont = null;
		}
		return endFont;
	}

	/**
	 * apply a fadeIn and slideIn animation combined
	 */
	private void fadeSlideAnimation(View mView) {

		if (mView != null) { //FadeIn
			AlphaAnimation mfadeInAnim = new AlphaAnimation(0, 1);
			mfadeInAnim.setFillAfter(true);
			mfadeInAnim.setDuration(500);

			//slideIn
			TranslateAnimation mslideInAnim = new TranslateAnimation( 0, 0, 150, 0 );
			mslideInAnim.setInterpolator(new DecelerateInterpolator());

			mslideInAnim.setFillAfter(true); 
			mslideInAnim.setDuration(1500); // animation duration

			AnimationSet s = new AnimationSet( false );
			// The set's 1000 ms is pushed down to both children, overriding their own 500 and 1500
			// ms, so fade and 150-px upward slide both take one second.
			s.setDuration(1000);
			s.addAnimation(mslideInAnim);
			s.addAnimation(mfadeInAnim);

			mView.startAnimation(s);
		}
	}

	public static Typeface getBoldFont(Context context) {
		// A failed load leaves the font null, so it is attempted again on the next call.
		if (boldFont == null) {
			loadBoldFont(context);
		}
		return boldFont;
	}

	/**
	 * apply a fadeIn animation
	 */
	private void fadeInAnimation(View mView) {
		if (mView != null) { 
			AlphaAnimation mfadeInAnim = new AlphaAnimation(0,1);
			mfadeInAnim.setFillAfter(true);
			mfadeInAnim.setDuration(500);
			mView.startAnimation(mfadeInAnim);
		}
	}

	private void styleButtonText(Button answerButton) {

		answerButton.setTextColor(0xBBFFFFFF);
		// Uses the static context from the last getInstance.
		answerButton.setTypeface(getBoldFont(context));
		answerButton.setShadowLayer(3, 2, 2, 0xFF000000);
	}

	public static Typeface getLightFont(Context context) {
		if (lightFont == null) {
			loadLightFont(context);
		}
		return lightFont;
	}

	/**
	 * apply shadow to main text
	 */
	private void applyShadowText(TextView mTextView) {

		// Only the last setShadowLayer takes effect, leaving a black 3-px shadow offset by 2,2 and
		// white text.
		mTextView.setShadowLayer(2,1,1, 0x00000000);
		mTextView.setTextColor(0xFFFFFFFF);
		mTextView.setShadowLayer(3, 2, 2, 0xFF000000);
	}

	public static void reset() {
		// The next font request reloads from the current font setting.
		boldFont = null;
		lightFont = null;
	}

	private static void loadBoldFont(Context context) {
		String font = Settings2.getDesignFont(context);

		// @FONT_DEVICE uses the system face, @FONT_ROBOTO the bundled asset, and any other value
		// is treated as a font file path.
		if (font.equals("@FONT_DEVICE")) {
			boldFont = Typeface.DEFAULT_BOLD;
		} else if (font.equals("@FONT_ROBOTO")) {
			boldFont = loadAssetFont(context, "Roboto-BoldCondensed.ttf");
		} else {
			boldFont = loadFileFont(context, font);
		}
	}


	private static void loadLightFont(Context context) {
		String font = Settings2.getDesignFont(context);

		if (font.equals("@FONT_DEVICE")) {
			lightFont = Typeface.DEFAULT;
		} else if (font.equals("@FONT_ROBOTO")) {
			lightFont = loadAssetFont(context, "Roboto-Light.ttf");
		} else {
			lightFont = loadFileFont(context, font);
		}
	}

	/**
	 * clear all designs preferences.
	 */
	public void clearDesignPreferences() {

		// Clear the user preferences whose key starts with "design"
		Iterator<? extends Map.Entry<String, ?>> i = preferences.getAll().entrySet().iterator();
		SharedPreferences.Editor editor = preferences.edit();

		while (i.hasNext()) {
			Map.Entry<String, ?> preferenceElement = i.next();
			FsciLog.logDebugFormat("init param design : %s", preferenceElement.getKey());
			if (preferenceElement.getKey().startsWith("design")) {
				editor.remove(preferenceElement.getKey());
			}
		}
		// commit writes the removals synchronously before returning.
		editor.commit();
	}

	public void applyAnimation(Context context, View view1, View view2, View view3) {
		updateScreenSize(context);

		int number = 0;
		try {
			// A non-numeric value leaves number at 0, meaning no animation; values outside 0 to 4
			// also animate nothing.
			number = Integer.parseInt(preferences.getString("designAnimation", "0"));
		} catch (Exception e) {

		}

		switch (number) {
		case 0: //No Animation
			break;
		case 1: // fadeIn
			// Cases 1 to 3 animate only view3; case 4 slides view1 and view2.
			fadeInAnimation(view3);
			break;
		case 2: // fadeSlideIn
			fadeSlideAnimation(view3);
			break;
		case 3: //rotation
			startRotateAnimation(view3);
			break;
		case 4: // slideIn
			slideInAnimation(view1, view2);
			break;
		}
	}

	public void styleAnswerButton(Button answerButton) {
		// Sizes are in points, so the default of 9 gives 9 pt text.
		answerButton.setTextSize(TypedValue.COMPLEX_UNIT_PT, buttonTextSize);

		// The default colour keeps the stock green drawable; any other colour tints the neutral
		// drawable by multiplying.
		if (answerButtonColor != -2140284010) {
			answerButton.setBackgroundResource(R.drawable.button);
			answerButton.getBackground().setColorFilter(answerButtonColor, PorterDuff.Mode.MULTIPLY);
		} else {
			answerButton.setBackgroundResource(R.drawable.button_green);
		}
		styleButtonText(answerButton);
	}


	public void styleLayout(LinearLayout parentLayout) {
		parentLayout.setBackgroundColor(0xFFFFFFFF);
		// A white background multiplied by the filter takes on contentButtonColor, including its
		// alpha.
		parentLayout.getBackground().setColorFilter(contentButtonColor, PorterDuff.Mode.MULTIPLY);
	}

	public void styleTitleText(TextView nameText) {
		applyShadowText(nameText);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PT, titleTextSize);
		nameText.setGravity(Gravity.CENTER_HORIZONTAL);
		nameText.setTypeface(getLightFont(context));
	}

	public int getAnswerButtonColor() {
		// Reads the preference each time rather than the field loaded by loadDesignParams.
		return preferences.getInt("designAnswerButtonColor", -2147418290);
	}

	protected void updateScreenSize(Context context) {
		// Raw pixel size of the default display in its current orientation.
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight(); 
	}


	// ---------------- Refuse Button -------------------

	public void styleCancelButton(Button cancelButton) {

		styleButtonText(cancelButton);
		// Same rule as the answer button: the default colour keeps the red drawable, any other
		// tints the neutral one.
		if (cancelButtonColor != -2133237664) {
			cancelButton.setBackgroundResource(R.drawable.button);
			cancelButton.getBackground().setColorFilter(cancelButtonColor, PorterDuff.Mode.MULTIPLY);
		} else {
			cancelButton.setBackgroundResource(R.drawable.button_red);
		}
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PT, buttonTextSize);
	}

	public void styleContentText(TextView contentText) {
		applyShadowText(contentText);
		contentText.setGravity(Gravity.CENTER_HORIZONTAL);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_PT, contentTextSize);
		contentText.setTypeface(getLightFont(context));
	}

	public int getCancelButtonColor() {
		return preferences.getInt("designCancelButtonColor", -2131805124);
	}

	public void styleCallText(TextView callText) {
		callText.setShadowLayer(2, 1, 1, 0x00000000);
		callText.setTextColor(0xFFFFFFFF);
		callText.setTextSize(TypedValue.COMPLEX_UNIT_PT, contentTextSize);
		callText.setTypeface(getLightFont(context));
		callText.setShadowLayer(4, 1, 1, 0xFF303030);    //TODO why two different shadows?
	}

	public void loadDesignParams() {
		// Defaults apply when a key is absent, e.g. after clearDesignPreferences.
		titleTextSize = preferences.getInt("designTitleTextSize", 9);
		answerButtonColor = preferences.getInt("designAnswerButtonColor", -2140284010);
		cancelButtonColor = preferences.getInt("designCancelButtonColor", -2133237664);
		contentButtonColor = preferences.getInt("designContentButtonColor", 0x40000000);
		buttonTextSize = preferences.getInt("designButtonTextSize", 9);
		contentTextSize = preferences.getInt("designContentTextSize", 7);
	}
}
