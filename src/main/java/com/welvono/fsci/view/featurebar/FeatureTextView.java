/*
 * Full-width text view for one Feature that dims to 0.7 alpha when hidden and returns to full
 * alpha when shown. The hidden flag turns hide, quickHide and show into no-ops when the view is
 * already in that state, so repeated calls don't restart animations.
 */
package com.welvono.fsci.view.featurebar;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.fsci.model.Feature;

public class FeatureTextView extends TextView {
    private static final float LOW_VISIBILITY = 0.7f;
    private Feature feature;
    private boolean hidden = false;
    private float mDensity;

    public FeatureTextView(Context context) {
        super(context);

        mDensity = getContext().getResources().getDisplayMetrics().density;
        this.setPadding(gd(13), gd(8), gd(8), gd(8));
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 0, 0);
        this.setLayoutParams(param);
        this.setTextSize(16);
        this.setBackgroundColor(0xdb000000);


        // Start at low visibility
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, LOW_VISIBILITY);
        localAlphaAnimation.setDuration(1L);
        // Fill-after keeps the end alpha once the animation stops; without it the view snaps back
        // to full opacity. The same holds in hide, quickHide and show.
        localAlphaAnimation.setFillAfter(true);
        startAnimation(localAlphaAnimation);
        // hidden starts true to match the dimmed state, so the first show call animates up.
        hidden = true;
    }

    private int gd(int lenghtInDp) {
        // Converts dp to pixels and truncates: at density 1.5, 13 dp gives 19 pixels, not 19.5.
        return (int) (mDensity * lenghtInDp);
    }

    void hide() {
        if (!hidden) {
            hidden = true;
            AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, LOW_VISIBILITY);
            localAlphaAnimation.setFillAfter(true);
            // hide fades over 600 ms, while quickHide makes the same fade in 1 ms and show rises
            // in 100 ms.
            localAlphaAnimation.setDuration(600L);
            startAnimation(localAlphaAnimation);
        }
    }

    void quickHide() {
        if (!hidden) {
            hidden = true;
            AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, LOW_VISIBILITY);
            localAlphaAnimation.setFillAfter(true);
            localAlphaAnimation.setDuration(1L);
            startAnimation(localAlphaAnimation);
        }
    }

    protected void show() {
        if (hidden) {
            hidden = false;
            AlphaAnimation localAlphaAnimation = new AlphaAnimation(LOW_VISIBILITY, 1.0F);
            localAlphaAnimation.setFillAfter(true);
            localAlphaAnimation.setDuration(100L);
            startAnimation(localAlphaAnimation);
        }
    }

    public LinearLayout.LayoutParams getMarginParam() {
        LinearLayout.LayoutParams res = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // This margin is one raw pixel, not scaled by gd.
        res.bottomMargin = 1;
        return res;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
        // feature must not be null, since its text is read at once.
        this.setText(feature.getText());
    }

    public Feature getFeature() {
        return feature;
    }
}
