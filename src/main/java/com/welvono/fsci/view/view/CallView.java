/*
 * Builds the full-screen view for a live call or a missed call: a frame holding a vertical layout
 * with an optional ad strip above a black content frame. Callers use the static buildFromView
 * methods, which add the theme's message view into the content frame, run specificInit and then
 * postInit, and wire key and gesture handling. The addView overloads below send children into the
 * content frame, so postInit must use super.addView for the outer layout. Releasing the back key
 * and double tapping both send action 0 to the action manager, while a single tap collapses the
 * feature bar.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallEvent;
import com.welvono.fsci.model.MissedCallEvent;
import com.welvono.fsci.view.ad.AdMobLinearLayout;
import com.welvono.fsci.view.featurebar.CallFeatureProvider;
import com.welvono.fsci.view.featurebar.FeatureProvider;
import com.welvono.fsci.view.featurebar.MissedCallFeatureProvider;
import com.welvono.fsci.view.featurebar.MyFeatureBar;
import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class CallView extends FrameLayout implements View.OnTouchListener, CallViewInterface {

	protected SharedPreferences sp;
	protected MyFeatureBar topFeature;
	
	/**
	 * Each constructor sets only one of these two events; postInit picks the feature provider by
	 * checking whether mce is set.
	 */
	protected CallEvent cd;
	protected MissedCallEvent mce;
	
	protected DataProvider tp;
	protected ActionManager am;
	
	private FrameLayout  	content;
	
	private GestureDetector    	gs;
	static private View.OnTouchListener touchListener;
	private AdMobLinearLayout topLayout;

	/**
	 * Set through setBuilder; until then onCallAnswered only marks the event answered and leaves
	 * the feature bar and theme untouched.
	 */
	private AbstractTheme builder;
	
	private boolean showFeatureBar;

	public CallView(Context context, DataProvider tpm, ActionManager am, MissedCallEvent mce, boolean showFeatureBar) {
		super(context);
		this.tp = tpm;
		
		this.mce = mce;
		this.am = am;
		this.showFeatureBar = showFeatureBar;
		
		// The missed-call constructor creates the ad strip only for an Activity context, while the
		// call constructor always creates it; postInit skips the strip when it is null.
		if (context instanceof Activity) {
			topLayout = new AdMobLinearLayout(getContext());
		}
		
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Every child added through the addView overloads below lands in this frame, not in
		// CallView itself.
		content = new FrameLayout(getContext());
		content.setBackgroundColor(Color.BLACK);
	}

	public CallView(Context context, DataProvider tpm, ActionManager am, CallEvent cd, boolean showFeatureBar) {
		super(context);
		this.tp = tpm;
		
		this.cd = cd;
		this.am = am;
		this.showFeatureBar = showFeatureBar;
		
		topLayout = new AdMobLinearLayout(getContext());
		
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		content = new FrameLayout(getContext());
		content.setBackgroundColor(Color.BLACK);
	}
	
	/**
	 * Children added through these methods go into the content frame instead of this view; only
	 * super.addView reaches the outer frame.
	 */
	public void addView(View childView, FrameLayout.LayoutParams params) {
		content.addView(childView, params);
	}
	public void addView(View childView, int index, FrameLayout.LayoutParams params) {
		content.addView(childView, index, params);
	}
	public void addView(View childView, int index) {
		content.addView(childView, index);
	}		

	public void addView(View childView) {
		content.addView(childView);
	}
		
	/**
	 * Empty hook that both builders call after the message view is added and before postInit.
	 */
	public void specificInit() {
		
	}
	
	/**
	 * Must run once, after the message view has been added, since it places the content frame into
	 * the layout and appends the feature bar after the existing children.
	 */
	public void postInit() {
		// The feature bar appears only when the caller asks for it and the pDisplayCloseButton
		// preference is on; an unset preference counts as on.
		if (showFeatureBar && sp.getBoolean("pDisplayCloseButton", true)) {
			FeatureProvider fp;
			if (mce != null) {
				fp = new MissedCallFeatureProvider(mce, am);
			} else {
				fp = new CallFeatureProvider(cd, am);
			}
			topFeature = new MyFeatureBar(getContext(), fp);
		}
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		
		// super.addView is required here, because the local overloads would put this layout inside
		// content, the frame that is about to be placed inside this layout.
		super.addView(ll , new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			));
		
		// The ad strip takes only its own height at the top, and content fills the rest below it.
		if (topLayout != null) {
			topLayout.setBackgroundColor(Color.BLACK);
			ll.addView(topLayout, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				));
		}
		
		ll.addView(content, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			));
		if (topFeature != null) {
			// This call resolves to the local overload, so the bar is added to the content frame
			// after the message view and draws over its top edge.
			CallView.this.addView(topFeature, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	
	/**
	 * Builds a live-call view around a theme's message view; the message view goes in at index 0,
	 * under any feature bar added later by postInit.
	 */
	static public CallView buildFromView(View messageView, Context context, DataProvider dp, ActionManager am, CallEvent cd, boolean showFeatureBar) {
		CallView res = new CallView(context, dp, am, cd, showFeatureBar);
		
		res.addView(messageView,0);
		res.specificInit();
		res.postInit();
		
		// Listeners are wired last, once the view tree and the feature bar exist.
		addDoubleTapAndKeyListener(context,am,res);
		
		return res;
		
	}

	static public CallView buildFromView(View messageView, Context context, DataProvider dp, ActionManager am, MissedCallEvent mce, boolean showFeatureBar) {
		CallView res = new CallView(context, dp, am, mce, showFeatureBar);
		
		res.addView(messageView,0);
		res.specificInit();
		res.postInit();
		
		addDoubleTapAndKeyListener(context,am,res);
		
		return res;
		
	}
	
	/**
	 * Sets up the back key, tap and swipe handling on a built view; it must run before the view
	 * receives touches, because onTouch uses the detector created here.
	 */
	public static void addDoubleTapAndKeyListener(Context context,final ActionManager am,final CallView res ) {
			//Double Tap
		
			res.setFocusable(true);
			res.setFocusableInTouchMode(true);
			// The view needs focus to receive the back key through its key listener.
			res.requestFocus();
			res.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
				LOG.s();
					// Only the release of the back key sends action 0, and returning false leaves
					// the key event unconsumed for further handling.
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getAction()==KeyEvent.ACTION_UP) {
						am.action(0);
					}
					return false;
				}
	    	 });
	    	 
			res.gs = new GestureDetector (context, new GestureDetector.OnGestureListener() {
	
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if (res != null) {
						// A single tap collapses the feature bar when one exists; returning false
						// leaves the tap unconsumed.
						if (res.getTopBar() != null) res.getTopBar().hideFeatures();
					}
					return false;
				}
	
				@Override
				public void onShowPress(MotionEvent e) {
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					// Scroll and fling go to the view's own handlers, which return false in this
					// class.
					return res.onScroll(e1,e2,distanceX , distanceY);
				}
							
				@Override
				public void onLongPress(MotionEvent e) {
				}
				
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
						return res.onFling(e1,e2,velocityX , velocityY);
				}
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
			});
			// Double taps are detected by a separate listener that sends action 0.
			res.gs.setOnDoubleTapListener(addDoubleTapListener(context,am));
			// TOUCH
			res.setOnTouchListener(res);
	}
	
	/**
	 * Feeds every touch to the detector and always consumes it, so the view's children do not get
	 * these touches through this listener.
	 */
	public boolean onTouch(View arg0, MotionEvent event) {
		gs.onTouchEvent(event);
		return true;
	}
	
	/**
	 * Converts density-independent pixels to whole pixels for this display; 10 dp at density 2.0
	 * gives 20, and the cast drops any fraction.
	 */
	protected int getDip(int in) {
		int out = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, in, getResources().getDisplayMetrics());
		return out;
	}

	public MyFeatureBar getTopBar() {
		return topFeature;
	}
	
	static public GestureDetector.OnDoubleTapListener addDoubleTapListener(Context context, final ActionManager am) {
		GestureDetector.OnDoubleTapListener avdtl = new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed single taps are consumed and do nothing more; collapsing the bar
				// happens in onSingleTapUp.
				return true;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				am.action(0);
				return true;
			}
		};
		return avdtl;
	}
	
	public void onCallAnswered() {
		// The event is marked answered even when no theme is set.
		if (cd != null) cd.setAnswered(true);
		
		if (builder != null) {
			if (topFeature != null ) topFeature.goCalling();
			builder.onCallAnswered();
		}
	}

	protected AlphaAnimation getFadeAnimation2() {
		// Fades from fully transparent to opaque over one second and keeps the final opaque state.
		AlphaAnimation alpha = new AlphaAnimation(0.0f , 1.0f );
		alpha.setDuration(1000);
		alpha.setFillAfter(true); // Tell it to persist after the animation ends

		return alpha;
	}

	/**
	 * Default swipe handlers consume nothing.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2,	float distanceX, float distanceY) {
		return false;
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2,	float velocityX, float velocityY) {
		return false;
	}
	
	@Override
	public void removeMeFrom(WindowManager wm) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
		wm.removeView(this);
	}
	
	public void setBuilder(AbstractTheme builder) {
		this.builder = builder;
	}

	public void ready() {
		LOG.d("READY");
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Context context = getContext();
		 WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		 DisplayMetrics dm = new DisplayMetrics();
		 wm.getDefaultDisplay().getMetrics(dm);
		LOG.d("ON SIZE CHANGED : %d,%d <=> %d,%d", w,h,dm.widthPixels,dm.heightPixels);
		refreshDrawableState();
	}	
}
