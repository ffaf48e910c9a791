/*
 * Shows an ad banner, with a shop button as fallback, but only while Tool.isLockAndFree is true;
 * otherwise the layout hides itself once it is attached. On attach it wires the shop button and
 * creates the ad view, with itself as the listener. The ad view joins the layout only when an ad
 * arrives, and the shop button is hidden at that point. Clicking the ad closes the call screen
 * through the shared FSCIService.
 */
package com.welvono.fscikernel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

public class AdMobLinearLayout extends LinearLayout implements View.OnClickListener, AdListener {
    String donateUrl = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
    private AdView adView;
    FSCIService service;
    Context context;

    public AdMobLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.service = FSCIService.getInstance(context);

    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        Log.debug( "AdMobLinearLayout:onAttachedToWindow");

        if (Tool.isLockAndFree(context) == false) {
            setVisibility(View.GONE);
        } else {
            Log.debug("AdMobLinearLayout:isLockAndFree");

            // The button is looked up among this layout's children, which already exist once the
            // view is attached, so the inflated layout must contain it.
            ImageButton imageButton = (ImageButton) findViewById(R.id.ButtonReviewInAppBillingShop);

            imageButton.setOnClickListener(new ShopButtonClickListener(this));

            adView = new AdView(context, null);

            adView.setAdListener(this);
            adView.setOnClickListener(this);
            adView.setMinimumHeight(48);



            // In these ARGB values the leading 0x00 alpha byte makes each colour fully
            // transparent.
            adView.setBackgroundColor(0x00ffffff);
            adView.setPrimaryTextColor(0x00000000);
            adView.setSecondaryTextColor(0x00404040);
            adView.setKeywords("android application communication picture camera facebook");

        }
    }

    @Override
    public void onClick(View v) {
        service.closeCallScreen();
    }

    @Override
    public void onFailedToReceiveAd(AdView arg0) {
        Log.debug( "AdMobLinearLayout:onFailedToReceiveAd");
    }

    @Override
    public void onFailedToReceiveRefreshedAd(AdView arg0) {
        Log.debug("AdMobLinearLayout:onFailedToReceiveRefreshedAd");
    }

    @Override
    public void onReceiveAd(AdView arg0) {
        // The ad view is added here, not when it is created, so the layout shows nothing from the
        // ad until an ad has been received.
        addView(adView);

        ImageButton imageButton = (ImageButton) findViewById(R.id.ButtonReviewInAppBillingShop);
        imageButton.setVisibility(View.GONE );

    }

    @Override
    public void onReceiveRefreshedAd(AdView arg0) {

    }
}
