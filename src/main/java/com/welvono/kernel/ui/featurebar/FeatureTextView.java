/*
 * A text row for one Feature whose brightness marks focus. It starts at half alpha, select() fades
 * it to half alpha and deselect() brings it to full, and the selected flag makes repeated calls do
 * nothing, so the stream of move events from FeatureBar does not restart animations. FeatureBar
 * drives both methods, and setFeature supplies the label text.
 */
package com.welvono.kernel.ui.featurebar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FeatureTextView extends TextView implements View.OnTouchListener {
    private boolean selected;
    private float density;
    private Feature feature;

    public FeatureTextView(Context context) {
        super(context);
        this.selected = false;
        // Cached once so dp() can turn design sizes into pixels for the padding below.
        this.density = getContext().getResources().getDisplayMetrics().density;
        setPadding(dp(13), dp(6), dp(6), dp(6));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);
        // setTextSize takes sp, which the platform already scales by density.
        setTextSize(13.0f);
        setBackgroundColor(-620756992);
        setOnTouchListener(this);
        // A 1 ms fill-after fade to 0.5 puts a new row straight into the dimmed look, matching
        // selected = true set just after.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.5f);
        alphaAnimation.setDuration(1);
        alphaAnimation.setFillAfter(true);
        startAnimation(alphaAnimation);
        this.selected = true;
    }

    /**
     * Truncates rather than rounds: at density 1.5, dp(13) is 19.5, which becomes 19 px.
     */
    private int dp(int i) {
        return (int) (((float) i) * this.density);
    }

    /**
     * Logs every event to standard output and dims the row on ACTION_UP. Returning true consumes
     * the gesture, so the row receives the rest of it.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        System.out.println("FTV" + motionEvent.toString());
        if (motionEvent.getAction() == 1) {
            select();
        }
        return true;
    }

    final void select() {
        if (!this.selected) {
            this.selected = true;
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            alphaAnimation.setFillAfter(true);
            // The dim is slow, at 600 ms, while deselect brightens in 100 ms, so the highlight
            // appears quickly and fades gently.
            alphaAnimation.setDuration(600);
            startAnimation(alphaAnimation);
        }
    }

    protected final void deselect() {
        if (this.selected) {
            this.selected = false;
            Animation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setDuration(100);
            startAnimation(alphaAnimation);
        }
    }

    public final void setFeature(Feature feature) {
        this.feature = feature;
        setText(feature.getLabel());
    }

    public final Feature getFeature() {
        return this.feature;
    }
}
