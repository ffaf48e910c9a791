/*
 * Wraps a theme's view in a frame that adds an optional ad strip, an optional feature top bar, and
 * the app's touch and back-key handling. addView calls are redirected into an inner black content
 * frame. buildLayout then attaches a vertical layout that holds the ad view above that content
 * frame, and lays the top bar over the content. The static factories run the steps in the needed
 * order: construct, add the theme view, onInit, buildLayout, attachListeners. Touches pass through
 * a GestureDetector whose fling and scroll callbacks come back to onFling and onScroll here, which
 * subclasses can override.
 */
package com.welvono.fsci.view.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.fsci.view.ad.CallAdLinearLayout;
import com.welvono.fsci.view.features.FeatureListView;
import com.welvono.fsci.view.features.FeatureProvider2;
import com.welvono.fsci.view.features.ModelFeatureProvider;
import com.welvono.fsci.view.features.ServiceFeatureProvider;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;
import com.welvono.themekernel.ViewBuilder;

public class ThemeFrameLayout extends FrameLayout implements View.OnTouchListener {

	// -------------------------------------------
	// Internal attributes
	// ------------------------------------------

	protected SharedPreferences preferences;

	protected MissedCallEvent2 contactData;
	protected CallEventDetail callData;

	protected DataSource dataProvider;

	/**
	 * Null only when the missed-calls constructor gets a context that is not an Activity;
	 * buildLayout then leaves the ad strip out.
	 */
	private CallAdLinearLayout adView;
	
	/**
	 * Holds the theme view and the top bar; both addView overrides fill this instead of the outer
	 * frame.
	 */
	private FrameLayout contentFrame;

	private GestureDetector gestureDetector;

	/**
	 * Set through setBuilder; until then, onCallAnswered only marks the call data.
	 */
	private ViewBuilder themeBuilder;

	private FeatureListView topBar;

	public ActionHandler actionManager;

	private boolean showCloseButton;

	public ThemeFrameLayout(Context context,DataSource dataProvider, ActionHandler actionManager, MissedCallEvent2 contactData, boolean showCloseButton) {
		super(context);
		this.dataProvider = dataProvider;
		this.contactData = contactData;
		this.actionManager = actionManager;
		this.showCloseButton=showCloseButton;
		if (context instanceof Activity)
			adView = new CallAdLinearLayout(getContext());
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		contentFrame = new FrameLayout(getContext());
		contentFrame.setBackgroundColor(Color.BLACK);		
	}

	public ThemeFrameLayout(Context context,DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean showCloseButton) {
		super(context);
		this.dataProvider = dataProvider;
		this.callData = callData;
		this.actionManager = actionManager;
		this.showCloseButton=showCloseButton;
		adView = new CallAdLinearLayout(getContext());
		preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		contentFrame = new FrameLayout(getContext());
		contentFrame.setBackgroundColor(Color.BLACK);
	}

	public static GestureDetector.OnDoubleTapListener createDoubleTapListener(Context context, ActionHandler actionManager) {
		return new ActionDoubleTapListener(actionManager);
	}

	public static ThemeFrameLayout createForCall(View implementation,Context context, DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean showCloseButton) {
		ThemeFrameLayout base = new ThemeFrameLayout(context, dataProvider, actionManager, callData,showCloseButton);
		base.addView(implementation, 0);
		// onInit runs before buildLayout, so content a subclass adds there ends up beneath the top
		// bar that buildLayout adds last.
		base.onInit();
		base.buildLayout();
		
		attachListeners(context, actionManager, base);
		return base;
	}
	

	public static ThemeFrameLayout createForContact(View implementation, Context context, DataSource dataProvider, ActionHandler actionManager, MissedCallEvent2 contactData, boolean showCloseButton) {
		ThemeFrameLayout base = new ThemeFrameLayout(context, dataProvider, actionManager, contactData, showCloseButton);
		base.addView(implementation, 0);
		base.onInit();
		base.buildLayout();
		attachListeners(context, actionManager, base);
		return base;
	}

	public static void attachListeners(Context context, ActionHandler actionManager, ThemeFrameLayout base) {
		// The frame takes focus so that the back-key listener receives key events.
		base.setFocusable(true);
		base.setFocusableInTouchMode(true);
		base.requestFocus();
		base.setOnKeyListener(new BackKeyListener(actionManager));
		// The detector is created only here, so onTouch relies on attachListeners having run; the
		// frame is also registered as its own touch listener only here.
		base.gestureDetector = new GestureDetector(context,new GestureForwarder(base));		
		base.gestureDetector.setOnDoubleTapListener(ThemeFrameLayout.createDoubleTapListener(context, actionManager));
		
		base.setOnTouchListener(base);
	}

	// -------------------------------------------
	// Public services
	// ------------------------------------------

	protected int toPx(int dp) {
		// Converts dp to pixels using the screen density; 10 dp at density 2.0 gives 20 px, and
		// the cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void onInit() {
	}

	public void addContentViewAt(View child, int index, LayoutParams params) {
		contentFrame.addView(child, index, params);
	}
	
	public void addContentView(View child, LayoutParams params) {
		contentFrame.addView(child,params);
	}
	
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void addView(View child) {
		contentFrame.addView(child);
	}
	
	@Override
	public void addView(View child, int index) {
		contentFrame.addView(child,index);
	}
	
	public void buildLayout(){
		// The top bar is built only when the caller asked for a close button and the
		// "pDisplayCloseButton" preference (default true) allows it. Missed-call data selects the
		// service provider; otherwise the call data selects the model provider.
		if (showCloseButton )
			if (preferences.getBoolean("pDisplayCloseButton", true)){
				FeatureProvider2 featureProvider;
				if (contactData!=null)
					featureProvider = new ServiceFeatureProvider(contactData,actionManager); 
				else
					featureProvider = new ModelFeatureProvider(callData,actionManager);
				topBar = new FeatureListView(getContext(),featureProvider);
			}
		LinearLayout globalLayout = new LinearLayout(getContext());
		globalLayout.setOrientation(LinearLayout.VERTICAL);
		// super.addView is used because this class's addView puts children into contentFrame,
		// which would place the outer layout inside its own child.
		super.addView(globalLayout,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				
		if (adView != null){
			adView.setBackgroundColor(Color.BLACK);
			globalLayout.addView(adView,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		globalLayout.addView(contentFrame,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				
		if (topBar!=null){
			// Added after the theme view, so the frame draws the bar on top of it, at the bar's
			// own height.
			addContentView(topBar,new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onCallAnswered() {
		// The call is marked answered even when no builder is set; the top bar refresh and the
		// builder callback need setBuilder to have run.
		if (callData!=null)
			callData.setAnswered(true);
		if (themeBuilder!=null) {
			if (topBar!=null)
				topBar.refreshFeatures();
			themeBuilder.onCallAnswered();
		}
	}

	protected AlphaAnimation getFadeAnimation2() {
		// Fades from invisible to opaque over one second and keeps the final alpha.
		AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
		a.setDuration(1000);
		a.setFillAfter(true);
		return a;
	}


	public FeatureListView getTopBar() {
		return topBar;
	}
	
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		
		FsciLog.logDebugFormat("ON SIZE CHANGED : %d,%d <=> %d,%d",w,h,metrics.widthPixels,metrics.heightPixels);
		
		refreshDrawableState();

	}

	// -------------------------------------------
	// Listeners
	// ------------------------------------------

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is ignored and true is returned, so this view consumes every
		// touch.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void setBuilder(ViewBuilder viewBuilder) {
		this.themeBuilder=viewBuilder;
		
	}

}
