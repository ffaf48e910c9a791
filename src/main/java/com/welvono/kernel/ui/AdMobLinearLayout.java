/*
 * Shows a banner row that, outside the layout editor, hides itself when attached and starts a
 * license check with a handler bound to this view. Per the method comment, a locked free result
 * leads to showAdBanner, which adds a promo button and creates an ad view. When the ad view
 * reports a received ad, the ad is added to the row and the promo button is hidden. A tap on the
 * ad closes the call screen through FSCIService.
 */
package com.welvono.kernel.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.welvono.kernel.service.FSCIService;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;

public class AdMobLinearLayout extends LinearLayout implements View.OnClickListener, AdListener {

	private Handler handler;
	Context context;
	AdView adView;
	ImageButton promoButton;
	String donateUrl = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
	
	public AdMobLinearLayout(Context context) {
		super(context);
		if (!isInEditMode())
			init(context);
	}

	public AdMobLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipping init in the layout editor also leaves context null there; onAttachedToWindow
		// returns early in edit mode, so nothing reads it.
		if (!isInEditMode())
			init(context);
	}

	/**
	 * Builds the promo button and the ad view once the license check reports a locked free version.
	 */
	void showAdBanner() {
		LOG.debug("AdMobLinearLayout:isLockAndFree");
		setMinimumHeight(48);
		promoButton = new ImageButton(context);
		promoButton.setBackgroundDrawable(getResources().getDrawable(2130837504));
		addView(promoButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		promoButton.setOnClickListener(new PromoButtonClickListener(this));
		adView = new AdView(context, null);
		adView.setAdListener(this);
		adView.setOnClickListener(this);
		adView.setMinimumHeight(48);
		// The alpha byte of 0xFFFFFF is zero, so this background is fully transparent.
		adView.setBackgroundColor(0xFFFFFF);
		adView.a(0);
		adView.b(0x404040);
		adView.a("android application communication picture camera facebook");
	}
	
	@Override
	  public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    
	    if (isInEditMode()) return;
	    
	    // Stays hidden until the license result is handled; showAdBanner itself never changes this
	    // layout's visibility.
	    setVisibility(GONE);
	    
	    // A new handler and a new license check on every attach, so detaching and reattaching
	    // repeats the check.
	    handler = new AttachedWindowHandler(this);
	    
	    LOG.debug("AdMobLinearLayout:onAttachedToWindow");
	    Tool.checkLicense(context, this.handler);
	    
	  }

	  private void init(Context context) {
		 this.context = context;
		 this.setGravity(Gravity.CENTER_HORIZONTAL);
	  }

	// Called when no ad could be received
	@Override
	public final void b() {
		LOG.debug("AdMobLinearLayout:onFailedToReceiveAd");
	}

	// Called when a refreshed ad could not be received
	@Override
	public final void c() {
		LOG.debug("AdMobLinearLayout:onFailedToReceiveRefreshedAd");
	}

	// Called when an ad has been received
	@Override
	public final void a() {
		// This listener is registered only in showAdBanner, so adView already exists when the ad
		// view reports success.
		addView(adView);
		// 8 is View.GONE, so the ad takes the space the promo button held.
		if (promoButton != null) promoButton.setVisibility(8);
	}
	
	@Override
	public void onClick(View v) {
		FSCIService.getInstance(getContext()).closeCallScreen();
	}

}
