/*
 * Wraps a theme's call screen in a full-screen frame that adds an ad strip, an optional feature
 * bar, swipe and double-tap gestures, and a fade-out on removal. The static factories build the
 * frame, insert the theme's view at index 0 so it sits under the ad and feature bar, and attach
 * the gesture listeners. The layoutMode given at construction decides, for every add call, whether
 * children go straight into this frame (1) or into an inner content frame below the ad (0); with
 * any other value nothing is added. release only acts once setTheme has been called.
 */
package com.welvono.kernel.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.MissedCallEvent;
import com.welvono.kernel.ui.AdMobLinearLayout;
import com.welvono.kernel.ui.featurebar.FeatureBar;
import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class CallView extends FrameLayout implements CallViewInterface {
    protected FeatureBar featureBar;
    private Context context;
    protected SharedPreferences preferences;
    protected CallEvent callEvent;


    /**
     * Routes a plain add by layoutMode: mode 1 places the child directly in this frame and mode 0
     * in the content frame under the ad strip; with any other mode the child is dropped.
     */
    @Override
    public void addView(View child) {
        if (layoutMode == 1) {
            super.addView(child);
        }

        if (layoutMode == 0) {
            contentLayout.addView(child);
        }
    }


    private LinearLayout adLayout;
    private LinearLayout container;
    protected MissedCallEvent missedCallEvent;
    private AbstractTheme theme;
    protected DataProvider dataProvider;
    /**
     * Created only in layout mode 0, inside the vertical container under the ad; it stays null in
     * mode 1, so every use of it sits behind a mode 0 check.
     */
    private FrameLayout contentLayout;
    private ActionManager actionManager;
    /**
     * Fixed at construction; ClassicViewBuilder passes its getAdPosition(), which is 0, so the
     * classic views use the stacked ad-over-content layout.
     */
    private int layoutMode;


    /**
     * Same routing as addView but with explicit layout params; final, so subclasses cannot change
     * where children end up.
     */
    public final void addChildView(View child, LayoutParams params) {
        if (layoutMode == 1) {
            super.addView(child, params);
        }

        if (layoutMode == 0) {
            contentLayout.addView(child, params);
        }
    }


    @Override
    public void addView(View child, int index) {
        if (layoutMode == 1) {
            super.addView(child, index);
        }

        if (layoutMode == 0) {
            contentLayout.addView(child, index);
        }
    }


    /**
     * Call-event variant: stores the event and leaves missedCallEvent null; the fields are set
     * before initViews because the feature bar is built from them.
     */
    public CallView(Context context, DataProvider dataProvider, ActionManager actionManager, CallEvent callEvent, boolean hideEndCall,
            int layoutMode) {

        super(context);

        this.dataProvider = dataProvider;
        this.layoutMode = layoutMode;
        this.callEvent  = callEvent;
        this.actionManager  = actionManager;

        initViews(context, actionManager, hideEndCall);
    }


    /**
     * Missed-call variant: callEvent and actionManager stay null, and the feature bar receives the
     * missed-call event instead.
     */
    public CallView(Context context, DataProvider dataProvider, ActionManager actionManager, MissedCallEvent missedCallEvent, boolean hideEndCall,
            int layoutMode) {

        super(context);

        this.dataProvider = dataProvider;
        this.missedCallEvent = missedCallEvent;
        this.layoutMode = layoutMode;

        initViews(context, actionManager, hideEndCall);
    }


    private void initViews(Context context, ActionManager actionManager, boolean hideEndCall) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        this.context = context;

        adLayout = new AdMobLinearLayout(context);

        // The bar exists only when the caller asks for it and the pDisplayCloseButton preference,
        // which defaults to true, is not switched off; otherwise featureBar stays null and
        // getFeatureBar returns null.
        if (hideEndCall && preferences.getBoolean("pDisplayCloseButton", true)) {
            featureBar = new FeatureBar(context, actionManager, callEvent, missedCallEvent);
            featureBar.loadFeatures();
        }


        // Mode 1 adds the ad directly to this frame, mode 0 stacks it above a content frame
        if (layoutMode == 1) {
            addChildView(adLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        // The container fills this frame with a black background and takes the ad first so it sits
        // at the top; super.addView is used because the overridden addView would route into
        // contentLayout, which does not exist yet.
        if (layoutMode == 0) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(0xff000000);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;

            container.addView(adLayout, params);
            super.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            contentLayout = new FrameLayout(getContext());
            // Added after the ad, so it lies below it in the vertical container.
            container.addView(contentLayout);
        }

        // The bar follows the ad in mode 1 and is the first child of the content frame in mode 0;
        // the theme view inserted later at index 0 therefore lands beneath it in drawing order.
        if (featureBar != null) {
            if (layoutMode == 1) {
                addChildView(featureBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            if (layoutMode == 0) {
                contentLayout.addView(featureBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }


    /**
     * Inserts at index 0 of whichever frame holds the children, so in a FrameLayout the theme view
     * is drawn first and the ad and feature bar stay on top; the factories pass the same
     * layoutMode they gave the constructor.
     */
    private void addChildAt(View child, int layoutMode) {
        if (layoutMode == 1) {
            addView(child, 0);
        }

        if (layoutMode == 0) {
            contentLayout.addView(child, 0);
        }
    }


    /**
     * Does nothing until setTheme has been called; then it shows the feature bar if one was
     * created and tells the theme the call was answered.
     */
    public void release() {

        if (theme != null) {
            if (featureBar != null) {
                featureBar.show();
            }
            theme.onCallAnswered();
        }
    }

    /**
     * Manage the fade out animation
     *
     * @param windowManager The window manager holding this view
     */
    public final void fadeOutAndRemove(final WindowManager windowManager) {

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean designFadeOutAnimation = sp.getBoolean("pDesignFadeOutAnimation", true);

        // With the pDesignFadeOutAnimation preference off (it defaults to on) the view is removed
        // at once with no animation.
        if (!designFadeOutAnimation) {
            windowManager.removeView(CallView.this);
            return;
        }

        try {
            // Alpha runs from 0 to 1 over 1000 ms and setFillAfter keeps the end state, so a black
            // overlay fades in over the call screen rather than the screen itself fading.
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(1000);
            anim.setFillAfter(true);

            // Create a black background view who animate alpha
            LinearLayout fadeView = new LinearLayout(context);
            fadeView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            fadeView.setBackgroundColor(Color.BLACK);
            // super.addView at index getChildCount() bypasses the mode routing, making the overlay
            // the last and topmost child of this frame, covering ad, content and feature bar in
            // either mode.
            super.addView(fadeView, getChildCount());
            fadeView.startAnimation(anim);

            anim.setAnimationListener(new FadeOutAnimationListener(this, windowManager));
        }
        catch (Exception e) {
            // Any failure while building or starting the overlay falls back to removing the view
            // immediately, so the call screen is still taken down.
            windowManager.removeView(CallView.this);
        }
    }


    /**
     * Utility method to convert 'dp' to px
     *
     * @param dp A dp value
     * @return The px value of the given dp value
     */
    protected final int dpToPx(int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates: 10 dp at
        // density 1.5 gives 15 px, while 3 dp gives 4.5, truncated to 4.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * @return The feature bar, or null if none was created
     */
    public final FeatureBar getFeatureBar() {
        return featureBar;
    }

    public static OnDoubleTapListener createDoubleTapListener(final Context context, final ActionManager actionManager) {
        return new DoubleTapActionListener(context, actionManager);
    }

    public static CallView createCallView(View view, final Context context, final DataProvider dataProvider, final ActionManager actionManager, final CallEvent event, boolean hideEndCall, final int layoutMode) {

        CallView parentView = new CallView(context, dataProvider, actionManager, event, hideEndCall, layoutMode);
        parentView.addChildAt(view, layoutMode);

        attachGestureListeners(context, actionManager, parentView);
        return parentView;
    }

    /**
     * Missed-call counterpart of createCallView, with the same insertion and gesture wiring.
     */
    public static CallView createMissedCallView(View view, Context context, DataProvider dataProvider, ActionManager actionManager, MissedCallEvent missedCallEvent, boolean hideEndCall, int layoutMode) {
        CallView parentView = new CallView(context, dataProvider, actionManager, missedCallEvent, hideEndCall, layoutMode);
        parentView.addChildAt(view, layoutMode);

        attachGestureListeners(context, actionManager, parentView);
        return parentView;
    }

    public static void attachGestureListeners(Context context, ActionManager actionManager, CallView parentView) {
        // One GestureDetector handles swipes through SwipeGestureListener and double taps through
        // the listener from createDoubleTapListener; a TouchDispatchListener built around that
        // detector becomes the frame's touch listener.
        GestureDetector gDetector = new GestureDetector(context, new SwipeGestureListener());
        OnDoubleTapListener doubleTapListener = createDoubleTapListener(context, actionManager);
        gDetector.setOnDoubleTapListener(doubleTapListener);
        parentView.setOnTouchListener(new TouchDispatchListener(gDetector));
    }

    /**
     * Needed before release does anything; the theme is only held here, not used for layout.
     */
    public final void setTheme(AbstractTheme theme) {
        this.theme = theme;
    }
}
