/*
 * Base for call-card screens. The constructor builds a vertical info layout holding up to three
 * text lines, each gated by preferences and the call data, and a bottom-anchored content layout
 * toPx(280) high. Subclasses call addStaticImage and addInfoLayout from their onInit: the first
 * places an image beneath the other children, and the second attaches the info block inside the
 * content layout. The image's bitmap is supplied by the DataSource only when the view is sized.
 */
package com.welvono.fsci.view.view.callcard;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvono.fsci.controller.service.CallTextManager;
import com.welvono.fsci.controller.service.DesignStyler;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.view.view.ThemeFrameLayout;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

abstract public class BaseThemeView extends ThemeFrameLayout {
    private TextView line1Text;
    private TextView line2Text;
    private TextView line3Text;
    protected ImageView imageView;
    /**
     * Built in the constructor but attached to no parent until addInfoLayout, or a subclass, adds
     * it.
     */
    LinearLayout infoLayout;
    LinearLayout contentLayout;

    public BaseThemeView(final Context context, DataSource dataProvider, ActionHandler actionManager, CallEventDetail callData, boolean andCallbackBar) {
        super(context, dataProvider, actionManager, callData, andCallbackBar);
        infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        pl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        infoLayout.setGravity(Gravity.BOTTOM);

        DesignStyler.getInstance(context).styleLayout(infoLayout);
        DesignStyler.getInstance(context).loadDesignParams();

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.BOTTOM);
        // Fixed-height band anchored to the bottom of the frame, so the info block and any buttons
        // sit at the bottom of the card.
        FrameLayout.LayoutParams cl = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, toPx(280));
        cl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addContentView(contentLayout, cl);


        // Number and name each show only when their own preference (default true) is on and, for a
        // caller that isAllowed, displayKnownCallerInfo is also on. For example, an allowed caller
        // with displayKnownCallerInfo false shows neither, while a caller that is not allowed
        // ignores that setting.
        final boolean displayCallerPhone = preferences.getBoolean("displayCallerPhone", true) && (!callData.isAllowed(context) || preferences.getBoolean("displayKnownCallerInfo", true));
        final boolean displayCallerName = preferences.getBoolean("displayCallerName", true) && (!callData.isAllowed(context) || preferences.getBoolean("displayKnownCallerInfo", true));

        boolean displayMessage = preferences.getBoolean("pDisplayMessage", true);
        // The message line also needs a non-null, non-empty message, so a call without one never
        // creates line3Text.
        displayMessage = displayMessage && (callData.getMessage() != null && !callData.getMessage().equals(""));

        if(displayCallerPhone || displayCallerName || displayMessage) {
            if(displayCallerName) {
                line1Text = new TextView(context);
                DesignStyler.getInstance(context).styleTitleText(line1Text);
                line1Text.setText(CallTextManager.getInstance(context).getLine1Text(callData));

                infoLayout.addView(line1Text);
            }
            if(displayCallerPhone) {
                line2Text = new TextView(context);
                DesignStyler.getInstance(context).styleContentText(line2Text);
                line2Text.setText(CallTextManager.getInstance(context).getLine2Text(callData));

                infoLayout.addView(line2Text);
            }
            if(displayMessage) {
                line3Text = new TextView(context);
                DesignStyler.getInstance(context).styleCallText(line3Text);
                line3Text.setText(CallTextManager.getInstance(context).getLine3Text(callData));

                // The message sits inside a ScrollView with toPx(5) padding on each side, so long
                // text scrolls within the info block.
                ScrollView s = new ScrollView(context);
                s.setPadding(toPx(5), toPx(5), toPx(5), toPx(5));

                s.addView(line3Text);
                infoLayout.addView(s);

                // A tap on the message text goes through MessageClickListener to the action
                // handler.
                line3Text.setOnClickListener(new MessageClickListener(this, actionManager));
            }
        }
    }


    protected void addStaticImage(Context context, CallEventDetail callData){
    	addStaticImage(context, callData, null);
    }
    /**
     * Inserting at index 0 makes the image the first child, so in a frame it is drawn beneath
     * every later child. With a null group the image goes into this view.
     */
    protected void addStaticImage(Context context, CallEventDetail callData, ViewGroup group){
		FsciLog.logInfo("addStaticImageView");
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    	if(group == null) {
    		this.addView(imageView, 0);
    	} else {
    		group.addView(imageView, 0);
    	}
    }

    /**
     * Must run after the constructor has built both layouts; it attaches infoLayout to
     * contentLayout with bottom, centred placement.
     */
    protected void addInfoLayout() {
		LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		cl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		if(infoLayout != null) {
			contentLayout.addView(infoLayout, cl);
		}
    }

    /**
     * @return the textview containing the first line of info
     */
    public TextView getLigne1TextView() {
        // Null when displayCallerName was off for this call, because the view is created only when
        // that line is shown.
        return line1Text;
    }


    /**
     * @return the textview containing the second line of info
     */
    public TextView getLigne2TextView() {
        // Null when displayCallerPhone was off for this call.
        return line2Text;
    }

    /**
     * @return the textview containing the third line of info
     */
    public TextView getLigne3TextView() {
        // Null when the message line was not shown.
        return line3Text;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        FsciLog.logInfo("ON SIZE CHANGED " + w + "/" + h);
        super.onSizeChanged(w, h, oldw, oldh);

        if(imageView != null) {
        	// The bitmap is set here, not in addStaticImage, so it is reloaded on every size
        	// change and is absent until the first layout.
        	imageView.setImageBitmap(dataProvider.getBitmap());
        }
    }
}
