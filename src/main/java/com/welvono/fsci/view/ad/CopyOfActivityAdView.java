/*
 * Black frame that can show a network banner or a bundled house ad image. In edit mode, init only
 * adds the image. Otherwise it passes a handler to Tool.isFreeAndLocked, but that handler returns
 * for every message, so init itself adds no ad. addAd builds a banner, starts its request, and
 * adds it full size. A failed request removes the banner and adds the house image in its place.
 */
package com.welvono.fsci.view.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import com.welvono.fsci.controller.service.GAService;
import com.welvono.fsci.controller.tool.Tool;

/**
 * AdMob ou AutoAd
 * 
 */
public class CopyOfActivityAdView extends FrameLayout implements AdListener{
	private AdView admobView;
	private ImageView houseAd;

	public CopyOfActivityAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}
	
	public CopyOfActivityAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}
	
	public CopyOfActivityAdView(Context context) {
		super(context);
		this.init();
	}
	
	private void init() {
		this.setBackgroundColor(Color.BLACK);
		if(isInEditMode())
			addHouseAd();
		else {
			// the handler ignores every result message
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				    switch (msg.what) {
				    default:
				    	return;
				    }
				}
			};

			Tool.isFreeAndLocked(this.getContext(), mHandler);
	 	}
	}
	

	/**
	 * Sole caller of addAdMobAd in this class and the entry point for the banner path.
	 */
	protected void addAd() {
		addAdMobAd();
	}
	
	/**
	 * Any exception from removing the image is caught and ignored.
	 */
	public void removeHouseAd() {
		try {
			this.removeView(houseAd);
		}catch(Exception e) {
		}
	}

	private void addHouseAd() {
		houseAd = new ImageView(this.getContext());
		houseAd.setImageResource(R.drawable.autoad);
		houseAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GAService.trackEvent(CopyOfActivityAdView.this.getContext(), "CAT_AD", "ACTION_BUTTON", "autoad");
				Tool.runPlayStore(getContext(), "com.renvalix.fsci&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfsciautoad");
			}
		});
		
		this.addView(houseAd);
		
	}

	private void addAdMobAd() {
		// AdView needs an Activity, so this cast assumes the frame is hosted by one.
		admobView = new AdView((Activity) this.getContext(), AdSize.BANNER, "YOUR_AD_UNIT_ID_1");
		admobView.setAdListener(this);
		admobView.setMinimumHeight(50);
        admobView.setBackgroundColor(0);
        
        AdRequest adRequest = new AdRequest();
		admobView.loadAd(adRequest);
		
		// The banner is added to the frame right after its request starts, without waiting for
		// onReceiveAd.
		showAdView();
	}

	private void showAdView() {

		final FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
			);

        rlp.leftMargin = 0;
        rlp.topMargin = 0;
        rlp.bottomMargin = 0;  
        rlp.rightMargin = 0;

        this.addView(admobView, rlp);

	}

	@Override
	public void onDismissScreen(Ad arg0) {

	}

	/**
	 * Swaps the failed banner for a newly created house image. Each failure builds another
	 * ImageView, and exceptions from both steps are swallowed.
	 */
	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		try {
			this.removeView(admobView);
		}catch(Exception e) {
		}
		
		try {
			addHouseAd();
		}catch(Exception e) {
		}
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}

}
