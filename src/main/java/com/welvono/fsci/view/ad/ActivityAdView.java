/*
 * Black banner frame that holds a bundled house ad image and, when hosted by an Activity, an
 * AdView from the ad SDK above it. setupView decides everything at construction. The frame is
 * hidden when the app is not activated, and shows only the image in edit mode or under a
 * non-Activity context. The SDK listener callbacks then swap visibility: a received ad hides the
 * image, and a failed request hides the banner and restores the image.
 */
package com.welvono.fsci.view.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.service.CallController;

public class ActivityAdView extends FrameLayout implements View.OnClickListener, AdListener{
	private View adView;
	private ImageView houseAd;

	public ActivityAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView();
	}
	
	public ActivityAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}
	
	public ActivityAdView(Context context) {
		super(context);
		setupView();
	}
	
	/**
	 * The house image is added before the AdView, so the banner draws on top in the FrameLayout
	 * until a callback picks one.
	 */
	private void setupView() {
		this.setBackgroundColor(Color.BLACK);
		if(isInEditMode()) {
			addHouseAd();
		} else {
			if(AppUtils.isActivated(getContext())) {
				setVisibility(View.VISIBLE);
				// AdView's constructor takes an Activity, which addAdView gets by casting the
				// context, hence this check.
				if (getContext() instanceof Activity) {
					addHouseAd();
					addAdView();
					requestAd();
				} else
					addHouseAd();
			} else
				setVisibility(View.GONE);
		}
	}

	private void requestAd() {
		AdRequest adRequest = new AdRequest();
		((AdView) adView).loadAd(adRequest);
	}

	private void addHouseAd() {
		houseAd = new ImageView(getContext());
		houseAd.setImageResource(R.drawable.autoad);
		houseAd.setOnClickListener(new ActivityAdClickListener(this));
		addView(houseAd);
		
	}

	private void addAdView() {
		// adView is declared as View, so AdView-specific calls cast it back.
		adView = new AdView((Activity) getContext(), AdSize.BANNER, "YOUR_AD_UNIT_ID_1");
		((AdView) adView).setAdListener(this);
        adView.setBackgroundColor(0);
        final FrameLayout.LayoutParams rlp = getLayoutParam();
        adView.setPadding(0, 0, 0, 0);

        addView(adView, rlp);	
	}

	private void showAdView() {
		adView.setVisibility(View.VISIBLE);
	}

	private void hideHouseAd() {
		houseAd.setVisibility(View.GONE);
	}
	
	private void hideAdView(){
		adView.setVisibility(View.GONE);
	}
	
	private FrameLayout.LayoutParams getLayoutParam() {
		final FrameLayout.LayoutParams res = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
			);

		res.leftMargin = 0;
		res.topMargin = 0;
		res.bottomMargin = 0;  
		res.rightMargin = 0;
		
		return res;
	}

	private void showHouseAd() {
		houseAd.setVisibility(View.VISIBLE);		
	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	/**
	 * This listener is registered only in addAdView, so when it fires, adView and houseAd both
	 * exist.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		hideAdView();
		showHouseAd();
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		hideHouseAd();
		showAdView();
	}

	/**
	 * When used as a click listener, closes the on-call activity through CallController.
	 */
	@Override
	public void onClick(View arg0) {
		CallController.getInstance(getContext()).closeOnCallActivity();
	}
}
