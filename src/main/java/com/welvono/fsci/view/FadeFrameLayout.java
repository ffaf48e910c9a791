/*
 * Frame layout that shows two attribute-supplied images stacked on top of each other. A press
 * fades the upper, focused image in over 500 ms, and release, cancel or an outside touch fades it
 * out again. Touches are observed both by interception and by its own touch listener, so the
 * effect runs even when a child handles the gesture.
 */
package com.welvono.fsci.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvono.fsci.R;

public class FadeFrameLayout extends FrameLayout implements View.OnTouchListener {

    private static final int ANIMATION_DURATION = 500;
    private ImageView focusedImageView;
    private ImageView normalImageView;

    public FadeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Builds no images; only the constructors that take attributes run init.
     */
    public FadeFrameLayout(Context context) {
        super(context);
    }

    public FadeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Styleable index 0 gives the normal image and index 1 the focused one.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FadeFrameLayout);

        focusedImageView = new ImageView(getContext());
        focusedImageView.setImageDrawable(a.getDrawable(1));
        focusedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both images are inserted at index 0, so the normal image ends below the focused one, and
        // both sit beneath children added later, such as those from XML.
        addView(focusedImageView, 0);

        normalImageView = new ImageView(getContext());
        normalImageView.setImageDrawable(a.getDrawable(0));
        a.recycle();
        normalImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(normalImageView, 0);

        setOnTouchListener(this);
        // Fades the focused image out at construction so that at rest only the normal image shows;
        // fill-after holds it at alpha 0.
        onUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        onMotionEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        onMotionEvent(event);
        // Returning false lets the layout's own touch handling still run.
        return false;
    }

    private void onMotionEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Cancel, outside and up all fade the focused image out; move changes nothing.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP: {
                onUp();
            }
                break;
        }
    }

    private void onUp() {
        // Each fade starts from its fixed start alpha, so a short tap jumps the focused image to
        // full and then fades it.
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0);
        fadeOut.setDuration(ANIMATION_DURATION);
        fadeOut.setFillAfter(true);
        focusedImageView.startAnimation(fadeOut);
    }

    private void onDown() {
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1f);
        fadeIn.setDuration(ANIMATION_DURATION);
        fadeIn.setFillAfter(true);
        focusedImageView.startAnimation(fadeIn);
    }

}
