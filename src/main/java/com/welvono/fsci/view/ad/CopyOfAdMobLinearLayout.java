/*
 * Centered horizontal strip that decides on attach whether to show anything. onAttachedToWindow
 * makes it visible and asks AppUtils.isFreeAndLocked to answer through a handler. Message what 0
 * hides the strip. What 1 shows it and, the first time, runs loadAd, which adds a house ad button
 * and then a network banner. Tapping the button closes the call activity and opens the store
 * listing, and leaving the app from a banner ad also closes the call activity. In edit mode,
 * neither init nor the check runs.
 */
package com.welvono.fsci.view.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;

public class CopyOfAdMobLinearLayout extends LinearLayout implements AdListener {

	/**
	 * Set only by init, which the constructors skip in edit mode.
	 */
	private Context mContext;
	/**
	 * Stays null until the first what 1 message, which keeps loadAd from running again.
	 */
	private ImageButton ib;
	private Handler mHandler;
	private AdView admobView;

	public CopyOfAdMobLinearLayout(Context context) {
		super(context);
		if (!isInEditMode())
			init(context);
	}

	public CopyOfAdMobLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			init(context);
	}

	private void loadAd() {
		FsciLog.logDebug("AdMobLinearLayout:isLockAndFree" );
		this.setMinimumHeight(48);
		ib = new ImageButton(mContext);      
		ib.setBackgroundDrawable(getResources().getDrawable(R.drawable.autoad));
		addView(ib, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		ib.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				String url2 = "market://details?id=com.renvalix.fsci&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfscilicence";
				
				CallController.getInstance(getContext()).closeOnCallActivity();
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The context may not be an Activity, and starting an activity from such a context
				// requires FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setData(Uri.parse(url2));
				mContext.startActivity(i);
			}
	         
	    });
		
		setupAdMob();
		
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!isInEditMode()) {
			this.setVisibility(VISIBLE);
			//isLockAndFree test, result: show HouseAd or no
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
				    switch (msg.what) {
				    case 0: {
				    	setVisibility(GONE);
				    	break;
				    }
				    case 1: {
				    	setVisibility(VISIBLE);
				    	// On a later what 1, for example after detaching and reattaching, only
				    	// visibility is restored and no second button or banner is built.
				    	if (ib == null)
				    		loadAd();
				    	break;
					}
				    }
				}
			};
			FsciLog.logDebug("AdMobLinearLayout:onAttachedToWindow" );
			AppUtils.isFreeAndLocked(mContext, mHandler);
		}
	}

	public void setupAdMob() {
		// The cast requires an Activity context. The banner is added after the house button, so it
		// follows it in the horizontal row.
		admobView = new AdView((Activity) this.getContext(), AdSize.BANNER, "YOUR_AD_UNIT_ID_1");
		admobView.setAdListener(this);
		admobView.setMinimumHeight(48);
		admobView.setBackgroundColor(0);
		addView(admobView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		AdRequest adRequest = new AdRequest();
		admobView.loadAd(adRequest);
	}
	
	private void init(Context context) {
		mContext = context;
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}
	
	/**
	 * Hides the house button without removing it. Before loadAd has run, ib is null and nothing
	 * happens.
	 */
	public void removeOfflineAd() {
		if(ib != null)
			ib.setVisibility(GONE);
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		CallController.getInstance(getContext()).closeOnCallActivity();
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		
	}
}
