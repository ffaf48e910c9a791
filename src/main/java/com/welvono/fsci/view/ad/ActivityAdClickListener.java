/*
 * Handles a tap on the house ad image: it logs an ad-button analytics event, opens the store
 * listing with campaign referrer parameters, and then calls the owner's onLeaveApplication with a
 * null ad.
 */
package com.welvono.fsci.view.ad;

import android.view.View;

import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.service.Analytics;

class ActivityAdClickListener implements View.OnClickListener {
	final ActivityAdView owner;
	
	ActivityAdClickListener(ActivityAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Analytics.trackEvent(owner.getContext(), "CAT_AD", "ACTION_BUTTON", "autoad");
		AppUtils.openPlayStore(owner.getContext(), "com.renvalix.fsci&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfsciautoad");
		owner.onLeaveApplication(null);
	}
	
}
