/*
 * Runnable posted by CallActivityWaiter. It builds a smart-banner AdView on the current
 * CallActivity, starts loading it, makes the waiting layout its listener, and adds it there. Any
 * exception drops the ad.
 */
package com.welvono.fsci.view.ad;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.welvono.fsci.view.CallActivity;

class AdViewPoster implements Runnable {
	final CallActivityWaiter waiter;

	AdViewPoster(CallActivityWaiter ca) {
		this.waiter = ca;
	}

	@Override
	public void run() {
		try {
			AdView adView = 
					new AdView(CallActivity.getCurrent(), AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID_3");
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
			adView.setAdListener(waiter.layout);
			waiter.layout.addView(adView);
		}catch(Exception e) {
			// do noting
		}
	}
}
