/*
 * Horizontal strip that loads a smart-banner ad into itself once a CallActivity exists. Only the
 * one-argument constructor does this, and only when the app is free and locked. The XML
 * constructor just paints the background red. A background thread polls CallActivity.getCurrent
 * every 100 ms, then posts AdView creation to a handler so the view is built on the constructing
 * thread's looper. Leaving the app from an ad closes the call activity.
 */
package com.welvono.fsci.view.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.view.CallActivity;

public class AdMobLinearLayout extends LinearLayout implements AdListener {

	public AdMobLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.RED);
	}

	public AdMobLinearLayout(Context context) {
		super(context);
		if(AppUtils.isFreeAndLocked(getContext())) {
			this.setGravity(Gravity.CENTER_HORIZONTAL);

			// The Handler binds to the constructing thread's looper, and the posted Runnable runs
			// there rather than on the polling thread.
			final Handler handler=new Handler();
			Thread thread=new Thread() {
				@Override
				public void run() {
					while(CallActivity.getCurrent()==null)
						SystemClock.sleep(100);
						
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								AdView adView = new AdView(CallActivity.getCurrent(), AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID_2");
								AdRequest adRequest = new AdRequest();
								adView.loadAd(adRequest);
								adView.setAdListener(AdMobLinearLayout.this);
								AdMobLinearLayout.this.addView(adView);
							}catch(Exception e) {
								// do noting
							}
						}
					});
				}
			};
			thread.start();
		}
	}
	
	@Override
	public void onDismissScreen(Ad arg0) {}
	
	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {}
	
	@Override
	public void onLeaveApplication(Ad arg0) {
		CallController.getInstance(getContext()).closeOnCallActivity();
	}
	
	@Override
	public void onPresentScreen(Ad arg0) {}
	
	@Override
	public void onReceiveAd(Ad arg0) {}

}
