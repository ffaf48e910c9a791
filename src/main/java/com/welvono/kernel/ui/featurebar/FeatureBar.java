/*
 * Builds a full-width strip with three parts: a left column holding a hidden menu icon with room
 * for an action list below it, a speaker icon on the right, and a read icon that blinks in and
 * out. show() reveals the menu icon and calls loadFeatures, which turns the call event or
 * missed-call event, filtered by default preferences, into FeatureTextView rows. The bar handles
 * its own touches. A lift over the speaker icon fires action 0 through the ActionManager, and a
 * lift while the list is shown hides it and fires the row under the finger. Moves highlight the
 * row under the finger, and showList opens the list once loadFeatures has created it.
 */
package com.welvono.kernel.ui.featurebar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvono.kernel.bean.CallEvent;
import com.welvono.kernel.service.FeatureService;
import com.welvono.kernel.service.MissedCallEvent;
import com.welvono.themekernel.ActionManager;

import java.util.ArrayList;
import java.util.Iterator;

public class FeatureBar extends AbstractFeatureBar implements View.OnTouchListener {
    /**
     * The rows currently in listContainer, in list order. It is null until loadFeatures builds a
     * list, and every row loop in onTouch skips while it is null.
     */
    private ArrayList featureViews;
    ImageView menuIcon;
    LinearLayout listLayout;
    private LinearLayout listContainer;
    LinearLayout iconLayout;
    private ImageView speakerIcon;
    ImageView readIcon;
    /**
     * True while the list is hidden. showList clears it, and a lift while the list is shown sets
     * it again.
     */
    private boolean collapsed;
    boolean expanded;
    /**
     * Only one source feeds the list: when both events are set, callEvent wins in loadFeatures.
     */
    private CallEvent callEvent;
    private MissedCallEvent missedCallEvent;
    /**
     * Receives the action number of the speaker icon or of the row that was chosen.
     */
    ActionManager actionManager;
    private OnClickListener clickListener;
    private OnTouchListener touchListener;

    public FeatureBar(Context context, ActionManager actionManager, CallEvent callEvent, MissedCallEvent missedCallEvent) {
        super(context);
        this.collapsed = true;
        this.expanded = false;
        this.clickListener = new FeatureBarClickListener(this);
        this.touchListener = new FeatureBarTouchListener(this);
        this.actionManager = actionManager;
        this.callEvent = callEvent;
        this.missedCallEvent = missedCallEvent;
        // The bar fills the parent's width and wraps its content height.
        setLayoutParams(new LayoutParams(-1, -2));
        this.menuIcon = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = 3;
        this.menuIcon.setLayoutParams(layoutParams);
        this.menuIcon.setImageDrawable(getContext().getResources().getDrawable(2130837586));
        this.menuIcon.setOnClickListener(this.clickListener);
        // INVISIBLE, not GONE, so the icon keeps its space in the column until show() makes it
        // visible.
        this.menuIcon.setVisibility(4);
        LayoutParams layoutParams2 = new LayoutParams(-1, -2);
        layoutParams2.gravity = 3;
        // A vertical column at the left: the menu icon on top, and loadFeatures later appends
        // listLayout below it, so the list opens under the icon.
        this.iconLayout = new LinearLayout(getContext());
        this.iconLayout.setOrientation(1);
        this.iconLayout.setLayoutParams(layoutParams2);
        this.iconLayout.addView(this.menuIcon);
        addView(this.iconLayout);
        this.speakerIcon = new ImageView(context);
        layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = 5;
        this.speakerIcon.setLayoutParams(layoutParams);
        this.speakerIcon.setImageDrawable(getContext().getResources().getDrawable(2130837525));
        this.speakerIcon.setOnTouchListener(this.touchListener);
        addView(this.speakerIcon);
        this.readIcon = new ImageView(context);
        // readIcon reuses the speaker icon's LayoutParams object, so both sit at the right, and
        // any later change to that object affects both icons.
        layoutParams.gravity = 5;
        this.readIcon.setLayoutParams(layoutParams);
        this.readIcon.setImageDrawable(getContext().getResources().getDrawable(2130837526));
        this.readIcon.setOnTouchListener(this.touchListener);
        // the two animations chain into each other through their listeners
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        final AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setAnimationListener(new FeatureBarFadeInListener(this, alphaAnimation));
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new FeatureBarFadeOutListener(this, alphaAnimation2));
        // Starting with the fade-in makes the read icon first appear from fully transparent; each
        // phase lasts 500 ms.
        this.readIcon.startAnimation(alphaAnimation2);
        addView(this.readIcon);
        // onTouch returns true, so after the down event the bar keeps receiving the moves and the
        // lift of the same gesture.
        setOnTouchListener(this);
    }

    /**
     * Builds the list holder without attaching it; loadFeatures adds it under the menu icon.
     * listLayout gets 5 dp of padding on each side, for example 10 px at density 2.0, and wraps
     * listContainer, which holds the rows.
     */
    protected final void createList() {
        this.listLayout = new LinearLayout(getContext());
        this.listLayout.setOrientation(1);
        LayoutParams layoutParams = new LayoutParams(-1, -2);
        float density = getContext().getResources().getDisplayMetrics().density;
        this.listLayout.setPadding((int) (5.0f * density), 0, (int) (density * 5.0f), 0);
        this.listLayout.setLayoutParams(layoutParams);
        this.listContainer = new LinearLayout(getContext());
        this.listContainer.setOrientation(1);
        this.listContainer.setBackgroundColor(369098752);
        this.listLayout.addView(this.listContainer);
        // Starts GONE so it takes no space in the column until showList makes it visible.
        this.listLayout.setVisibility(8);
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 1 is MotionEvent.ACTION_UP. Coordinates are the bar's own, the same frame as the speaker
        // icon's bounds, since the icon is a direct child.
        if (motionEvent.getAction() == 1) {
            // Hit test against the speaker icon's rectangle, edges included; it runs whether or
            // not the list is shown.
            if (motionEvent.getY() >= ((float) this.speakerIcon.getTop()) && motionEvent.getY() <= ((float) this.speakerIcon.getBottom()) && motionEvent.getX() >= ((float) this.speakerIcon.getLeft()) && motionEvent.getX() <= ((float) this.speakerIcon.getRight())) {
                this.actionManager.action(0);
            }
            // Read before the collapse below resets the flag, so the row check further down still
            // runs for the lift that closes the list.
            boolean wasShown = !this.collapsed;
            if (!this.collapsed && this.listLayout != null) {
                this.collapsed = true;
                Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                // Fill-after holds alpha at 0 once the 300 ms fade ends; visibility stays VISIBLE,
                // so the list keeps its space.
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration((long) 300);
                this.listLayout.startAnimation(alphaAnimation);
                if (this.featureViews != null) {
                    // Every row goes back to the dimmed state, so the next opening starts with no
                    // row highlighted.
                    Iterator it = this.featureViews.iterator();
                    while (it.hasNext()) {
                        ((FeatureTextView) it.next()).select();
                    }
                }
            }
            // featureViews is only set by loadFeatures after listLayout exists, so listLayout is
            // non-null here. This loop runs only when the list was shown before this lift.
            // Only y is compared, so a lift at any x over a row fires that row's action.
            if (wasShown && this.featureViews != null) {
                Iterator it2 = this.featureViews.iterator();
                while (it2.hasNext()) {
                    FeatureTextView featureTextView = (FeatureTextView) it2.next();
                    // touch position relative to the feature list
                    int y = (int) (motionEvent.getY() - ((float) this.listLayout.getTop()));
                    if (y >= featureTextView.getTop() && y <= featureTextView.getBottom()) {
                        this.actionManager.action(featureTextView.getFeature().getAction());
                    }
                }
            }
        }
        // 2 is ACTION_MOVE. The row under the finger is brought to full alpha through deselect,
        // and every other row is dimmed, so the highlight follows the finger.
        if (motionEvent.getAction() == 2 && this.featureViews != null) {
            Iterator it3 = this.featureViews.iterator();
            while (it3.hasNext()) {
                FeatureTextView featureTextView2 = (FeatureTextView) it3.next();
                int y2 = (int) (motionEvent.getY() - ((float) this.listLayout.getTop()));
                if (y2 < featureTextView2.getTop() || y2 > featureTextView2.getBottom()) {
                    featureTextView2.select();
                } else {
                    featureTextView2.deselect();
                }
            }
        }
        // Every event is consumed, which keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Opens the list only while it is collapsed and listLayout exists; before the first
     * loadFeatures it does nothing and the flag stays true.
     */
    protected final void showList() {
        if (this.collapsed) {
            if (this.listLayout != null) {
                this.collapsed = false;
                Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration((long) 300);
                this.listLayout.startAnimation(alphaAnimation);
                this.listLayout.setVisibility(0);
            }
        }
    }

    /**
     * Creates and attaches the list holder on the first call only, then rebuilds the rows from the
     * current event, so repeated calls replace rows rather than append. Every preference defaults
     * to true when unset.
     */
    public final void loadFeatures() {
        ArrayList arrayList = null;
        if (this.listLayout == null) {
            createList();
            this.iconLayout.addView(this.listLayout);
        }
        if (this.callEvent != null) {
            FeatureService.getInstance();
            Context context = getContext();
            CallEvent ce = this.callEvent;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            arrayList = new ArrayList();
            // Example: an unknown, unarchived, non-spam caller that was not missed, with default
            // preferences, yields three rows: action 25, action 24 and action 0.
            if (ce.isUnknownCaller() && !ce.isArchived() && sharedPreferences.getBoolean("pFeatureMuteRinger", true) && !ce.isSpam()) {
                arrayList.add(new Feature(context.getString(2131099991), 25));
            }
            // An unknown, archived caller gets only two rows, action 6 if blocked or 5 otherwise,
            // then 0: the first and third checks both exclude it.
            if (ce.isMissed() || (ce.isUnknownCaller() && ce.isArchived())) {
                if (sharedPreferences.getBoolean("pFeatureSpeaker", true)) {
                    if (ce.isBlocked()) {
                        arrayList.add(new Feature(context.getString(2131099994), 6));
                    } else {
                        arrayList.add(new Feature(context.getString(2131099993), 5));
                    }
                }
            }
            if (!(ce.isUnknownCaller() && ce.isArchived())) {
                if (sharedPreferences.getBoolean("pFeatureReadTTS", true)) {
                    arrayList.add(new Feature(context.getString(2131099990), 24));
                }
            }
            if (sharedPreferences.getBoolean("pFeatureClose", true)) {
                arrayList.add(new Feature(context.getString(2131099989), 0));
            }
        } else if (this.missedCallEvent != null) {
            FeatureService.getInstance();
            Context context2 = getContext();
            SharedPreferences sharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(context2);
            arrayList = new ArrayList();
            if (sharedPreferences2.getBoolean("pFeatureReadTTS", true)) {
                arrayList.add(new Feature(context2.getString(2131099990), 24));
            }
            if (sharedPreferences2.getBoolean("pFeatureClose", true)) {
                arrayList.add(new Feature(context2.getString(2131099989), 0));
            }
        }
        // With neither event set, arrayList stays null and any rows from an earlier call are left
        // in place.
        if (arrayList != null) {
            this.listContainer.removeAllViews();
            this.featureViews = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Feature feature = (Feature) it.next();
                FeatureTextView featureTextView = new FeatureTextView(getContext());
                featureTextView.setFeature(feature);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                // A 1-pixel gap under each row lets listContainer's background show between rows.
                params.bottomMargin = 1;
                this.listContainer.addView(featureTextView, params);
                this.featureViews.add(featureTextView);
            }
        }
    }

    /**
     * Makes the menu icon visible and builds the rows; the list itself stays hidden until showList
     * runs.
     */
    public final void show() {
        this.menuIcon.setVisibility(0);
        loadFeatures();
    }
}
