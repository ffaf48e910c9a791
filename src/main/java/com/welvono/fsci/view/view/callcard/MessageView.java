/*
 * Card for an incoming message. onInit adds the background image and a bottom-right icon that
 * slides into place, runs the design animation on the content layout with no buttons, and attaches
 * the info block.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

public class MessageView extends BaseThemeView {

    public MessageView(Context context, DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean andCallbackBar) {
        super(context, dataProvider, actionManager, callData, andCallbackBar);
    }

    /**
     * Adds nothing and returns null when pDisplayShowBottomIcon (default true) is off.
     */
    private ImageView addBottomIcon(int id) {
        ImageView iconImageView = null;

        if (preferences.getBoolean("pDisplayShowBottomIcon", true)) {
            iconImageView = new ImageView(getContext());

            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            p.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            iconImageView.setLayoutParams(p);
            iconImageView.setScaleType(ImageView.ScaleType.CENTER);

            // Resolved against this view's resources, so id must name a drawable.
            Drawable d = getResources().getDrawable(id);
            iconImageView.setImageDrawable(d);

            addView(iconImageView);

            // The icon starts shifted down by the drawable's own height and moves up to rest over
            // 500 ms, slowing as it goes; fillAfter keeps it at the end position.
            TranslateAnimation anim = new TranslateAnimation(0, 0, d.getIntrinsicHeight(), 0);
            anim.setFillAfter(true);
            anim.setDuration(500);
            anim.setInterpolator(new DecelerateInterpolator());
            iconImageView.startAnimation(anim);
        }

        return iconImageView;
    }

    @Override
    public void onInit() {
        addStaticImage(getContext(), callData);
        this.addBottomIcon(R.drawable.bottom_sms);
        // Passes null for both buttons because this card has none.
        DesignStyler.getInstance(getContext()).applyAnimation(getContext(), null, null, contentLayout);
        addInfoLayout();
    }
}
