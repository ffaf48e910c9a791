/*
 * Styles text views, buttons and a layout from user settings in the default shared preferences,
 * plays one of several entrance animations chosen by a preference, and keeps the chosen typefaces
 * in static caches. getInstance hands out one shared instance but replaces the static context and
 * preferences on every call, so it must run before any other method. cacheParams copies sizes and
 * colors into fields that the applyDesignOn methods read, so it must run first or those fields
 * stay zero. Both typeface getters turn the same font preference into the device default, a
 * bundled Roboto asset or a font file path.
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
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.themekernel.design.MyBounceInterpolator;
import com.welvono.themekernel.design.Rotate3dAnimation;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public final class DesignService {
	
	public static final String FONT_ROBOTO = "@FONT_ROBOTO";
	public static final String FONT_DEVICE  = "@FONT_DEVICE";
	
	/**
	 * Null means not built yet or cleared; a failed load also leaves null, so every later getter
	 * call tries to load again.
	 */
	private static Typeface textTypeface = null;
	private static Typeface buttonTypeface = null;
	
	/**
	 * Values of the "designAnimation" preference, which is stored as a string and parsed in
	 * startButtonAnimation.
	 */
	private static final int NO_ANIMATION = 0;
	private static final int ANIMATION_SIMPLE_FADE_IN = 1;
	private static final int ANIMATION_FADE_IN = 2;
	private static final int ANIMATION_3D_ROTATION = 3;
	private static final int ANIMATION_BUTTON_ATTACK = 4;
	/**
	 * Static and overwritten by each getInstance call, so the apply methods load typefaces with
	 * the most recent caller's context.
	 */
	private static Context mContext;
	private static SharedPreferences sp;
	private static DesignService mInstance = null;
	private int designButtonTextSize;
	private int designContentTextSize;
	private int designAnswerButtonColor;
	private int designCancelButtonColor;
	private int designContentButtonColor;
	private int designTitleTextSize;
	/**
	 * Screen size in pixels, refreshed before each animation; slide offsets and the rotation
	 * arguments are derived from it.
	 */
	private int width;
	private int height;
	
	/**
	 * Get the shared instance of DesignService, refreshing the stored
	 * context and preferences.
	 */
	public static DesignService getInstance(Context context) {
		// Refreshed even when the instance already exists, so preferences always come from the
		// latest context.
		mContext = context;
		sp =
				PreferenceManager
						.getDefaultSharedPreferences(mContext);
		if (mInstance == null) {
			mInstance = new DesignService();
		}
		return mInstance;
	}
	
	private DesignService() {
	}
	
	protected void getWidthAndHeight(Context mContext) {
		WindowManager wm =
				(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}
	
	public void startButtonAnimation(Context context, View btn1, View btn2, View container) {
		
		getWidthAndHeight(context);

		// A missing key reads as "0", and a non-numeric string fails to parse and keeps 0, giving
		// no animation.
		int designAnimation = 0;
		
		try {
			designAnimation = Integer.parseInt(sp.getString("designAnimation", "0"));
		} catch (Exception e) {
			// invalid value: keep no animation
		}
		
		// Numbers outside 1 to 4 fall to the default branch and nothing is animated.
		switch (designAnimation) {
		case ANIMATION_SIMPLE_FADE_IN:
			simpleFadeIn(container);
			break;
		case ANIMATION_FADE_IN:
			fadeIn(container);
			break;
		case ANIMATION_3D_ROTATION:
			rotation(container);
			break;
		case ANIMATION_BUTTON_ATTACK:
			buttonAttack(btn1, btn2);
			break;		
		case NO_ANIMATION:
		default:
			break;
		}
	}
	
	/**
	 * Slides btn1 in from half a screen width on the left and btn2 from half on the right, both
	 * with a bounce; a 1080 px wide screen gives starting offsets of -540 and +540. fillAfter
	 * keeps each button at its end position.
	 */
	private void buttonAttack(View btn1, View btn2) {
		if(btn1 != null) {
			TranslateAnimation transAnimation = new TranslateAnimation(-width/2, 0, 0, 0);
			
			transAnimation.setInterpolator(new MyBounceInterpolator());
			
			transAnimation.setFillAfter(true);
			transAnimation.setDuration(800);
			
			btn1.startAnimation(transAnimation);
		}
		if(btn2 != null) {
			TranslateAnimation transAnimation = new TranslateAnimation(width/2, 0, 0, 0);
			
			transAnimation.setInterpolator(new MyBounceInterpolator());
			
			transAnimation.setFillAfter(true);
			transAnimation.setDuration(800);
			
			btn2.startAnimation(transAnimation);
		}

	}

	private void rotation(View container) {
		if(container != null) {
			// Turns the container from 180 to 0 degrees, passing half the screen size rather than
			// the container's, e.g. 540 and 960 on a 1080x1920 screen.
			Rotate3dAnimation anim =
					new Rotate3dAnimation(180, 0, width/2, height/2, 310.0f, false);
			anim.setDuration(800);
			anim.setFillAfter(true);
			container.startAnimation(anim);
		}
	}

	private void fadeIn(View container) {
		if(container != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(500);
			
			// Starts 150 px below the final position and moves up while decelerating.
			TranslateAnimation transAnimation =
					new TranslateAnimation(0, 0, 150, 0);
			
			transAnimation.setInterpolator(new DecelerateInterpolator());
			
			transAnimation.setFillAfter(true);
			transAnimation.setDuration(1500);
			
			// false lets each child keep its own interpolator; the set's duration is pushed down
			// to both children, so the fade and the slide each run for 1000 ms.
			AnimationSet as = new AnimationSet(false);
			as.setDuration(1000);
			as.addAnimation(transAnimation);
			as.addAnimation(alphaAnimation);
			container.startAnimation(as);
		}
	}
	
	private void simpleFadeIn(View container) {
		if(container != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(500);
			container.startAnimation(alphaAnimation);
		}
	}
	
	/**
	 * Removes every preference whose key starts with "design" and keeps all other keys, logging
	 * each key it checks. commit writes synchronously. Cached fields keep their old values until
	 * cacheParams runs again.
	 */
	public void resetSettings() {
		Map<String, ?> map = sp.getAll();
		Iterator<?> it = map.entrySet().iterator();
		SharedPreferences.Editor edit = sp.edit();
		while (it.hasNext()) {
			@SuppressWarnings("unchecked")
            Map.Entry<String, ?> pairs =
					(Map.Entry<String, ?>) it.next();
			LOG.d("init param design : %s", pairs.getKey());
			//On ne gere que les parametre prefixer par design
			if (pairs.getKey().startsWith("design")) {
				edit.remove(pairs.getKey());
			}
		}
		edit.commit();
		
	}
	
	public int getDesignAnswerButtonColor() {
		// Read straight from preferences, not from the cached field; the default equals the value
		// that selects the green drawable.
		int designAnswerButtonColor = sp.getInt("designAnswerButtonColor", 0x806DDB96);
		return designAnswerButtonColor;
	}
	
	public int getDesignCancelButtonColor() {
		int designCancelButtonColor = sp.getInt("designCancelButtonColor", 0x80D96060);
		return designCancelButtonColor;
	}

	/**
	 * getInt throws ClassCastException if a key holds a non-int value. Sizes are in points, as the
	 * apply methods pass COMPLEX_UNIT_PT.
	 */
	public void cacheParams() {
		designTitleTextSize =
				sp.getInt("designTitleTextSize", 9);
		
		designAnswerButtonColor =
				sp.getInt("designAnswerButtonColor", 0x806DDB96);
		
		designCancelButtonColor =
				sp.getInt("designCancelButtonColor", 0x80D96060);
		
		designContentButtonColor =
				sp.getInt("designContentButtonColor", 0x40000000);
		

		designButtonTextSize =
				sp.getInt("designButtonTextSize", 9);
		
		designContentTextSize =
				sp.getInt("designContentTextSize", 7);
	}
	
	public void applyDesignOnLigne1(TextView tv) {
		applyDesignOnTextView(tv);
		
		// With the default of 9, the title is drawn at 9 pt.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, designTitleTextSize);	
	
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTypeface(getTextTypeface(mContext));

	}
	
	public void applyDesignOnLigne2(TextView tv) {
		applyDesignOnTextView(tv);
		
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, designContentTextSize);
		tv.setTypeface(getTextTypeface(mContext));

	}

	private void applyDesignOnTextView(TextView tv) {
		// Only the last setShadowLayer call takes effect, leaving an opaque black shadow with
		// radius 3 and offset 2 px.
		tv.setShadowLayer(2f, 1f, 1f, 0x00000000);
		tv.setTextColor(0xFFFFFFFF);
		tv.setShadowLayer(3f, 2f, 2f, 0xFF000000);  	
		
	}
	
	public void applyDesignOnInfoLL(LinearLayout ll) {
		// A white base means the MULTIPLY filter yields the chosen color itself, alpha included.
		ll.setBackgroundColor(0xFFFFFFFF);  
		ll.getBackground().setColorFilter(designContentButtonColor, PorterDuff.Mode.MULTIPLY);
		
	}
	
	public void applyDesignOnLigne3(TextView tv) {
	
		tv.setShadowLayer(2f, 1f, 1f, 0x00000000);
		tv.setTextColor(0xFFFFFFFF);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, designContentTextSize);
		tv.setTypeface(getTextTypeface(mContext));
		// This later call replaces the earlier shadow, leaving a dark grey shadow with radius 4
		// and offset 1 px.
		tv.setShadowLayer(4f, 1f, 1f, 0xFF303030);
				
	}
	public void applyDesignOnAnswerButton(Button button) {
	    button.setTextSize(TypedValue.COMPLEX_UNIT_PT, designButtonTextSize);
		// A value exactly equal to the default selects the stock green drawable; any other color
		// tints the neutral button drawable. A user who picks that exact color therefore gets the
		// green drawable.
		if (designAnswerButtonColor != 0x806DDB96) {
			button.setBackgroundResource(R.drawable.button);
			button.getBackground().setColorFilter(designAnswerButtonColor, PorterDuff.Mode.MULTIPLY);
		} else {
			button.setBackgroundResource(R.drawable.button_green);
		}
		
		applyDesignOnButton(button);
	}

	/**
	 * Shared by both button kinds; the typeface comes from the static cache, built with mContext
	 * on first use.
	 */
	private void applyDesignOnButton(Button button) {
		button.setTextColor( 0xBBFFFFFF);
		button.setTypeface(getButtonTypeface(mContext));
		button.setShadowLayer(3f, 2f, 2f, 0xFF000000);


	}

	public void applyDesignOnCancelButton(Button button) {
		applyDesignOnButton(button);
		// Same sentinel test as the answer button, with the red drawable for the default value.
		if (designCancelButtonColor != 0x80D96060) {
			button.setBackgroundResource(R.drawable.button);
			button.getBackground().setColorFilter(designCancelButtonColor, PorterDuff.Mode.MULTIPLY);
		} else {
			button.setBackgroundResource(R.drawable.button_red);

        }
		button.setTextSize(TypedValue.COMPLEX_UNIT_PT, designButtonTextSize);
	}
	
	/**
	 * The device marker gives the default bold face, the Roboto marker the bundled condensed bold
	 * asset, and any other value is treated as a font file path.
	 */
	private static void createButtonTypeface(Context context) {
		String buttonFont = PreferenceService.getDesignFont(context);
		if(buttonFont.equals(FONT_DEVICE)) {
			buttonTypeface = Typeface.DEFAULT_BOLD;
		} else if (buttonFont.equals(FONT_ROBOTO)) {
			buttonTypeface = getTypefaceFromAsset(context, "Roboto-BoldCondensed.ttf");
		} else {
			buttonTypeface = getTypefaceFromFilePath(context, buttonFont);
		}
	}
	/**
	 * Logs and returns null on failure, so the caller's cache stays null and the next getter call
	 * retries.
	 */
	private static Typeface getTypefaceFromAsset(Context context, String fontname) {
		Typeface tf = null;
		
		try {
			tf = Typeface.createFromAsset(context.getAssets(), fontname);
		} catch (Exception e) {
			LOG.e("impossible de charger la font asset "+fontname, e);
		}
		
		return tf;
	}
	private static Typeface getTypefaceFromFilePath(Context context, String filepath) {
		Typeface tf = null;
		
		try {
			tf =  Typeface.createFromFile(new File(filepath));
		} catch (Exception e) {
			LOG.e("impossible de charger la font file "+filepath, e);
		}
		
		return tf;
	}

	/**
	 * Forces the next getter call to rebuild from the current font preference, for example after
	 * the font setting changes.
	 */
	public static void clearTypefaceCache() {
		buttonTypeface = null;
		textTypeface = null;
	}

	public static Typeface getButtonTypeface(Context context) {
		if(buttonTypeface == null) {
			createButtonTypeface(context);
		}
		
		return buttonTypeface;
		
	}

	public static Typeface getTextTypeface(Context context) {
		if(textTypeface == null) {
			createTextTypeface(context);
		}
		
		return textTypeface;
	}
	
	
	/**
	 * Uses the same font preference as buttons, but resolves to the regular default face and the
	 * light Roboto asset.
	 */
	private static void createTextTypeface(Context context) { 
		String textFont = PreferenceService.getDesignFont(context);
		if(textFont.equals(FONT_DEVICE)) {
			textTypeface = Typeface.DEFAULT;
		} else if (textFont.equals(FONT_ROBOTO)) {
			textTypeface = getTypefaceFromAsset(context, "Roboto-Light.ttf");
		} else {
			textTypeface = getTypefaceFromFilePath(context, textFont);
		}
	}
	
}
