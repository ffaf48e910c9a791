/*
 * Does the same tap handling through GAService and Tool: it tracks the ad-button event, launches
 * the store page with the campaign referrer, and then passes null to the owning ActivityAdView's
 * onLeaveApplication.
 */
package com.welvono.fsci.view.ad;

import android.view.View;

import com.welvono.fsci.controller.service.GAService;
import com.welvono.fsci.controller.tool.Tool;

class ActivityAdTrackingClickListener implements View.OnClickListener {
	final ActivityAdView owner;
	
	ActivityAdTrackingClickListener(final ActivityAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		GAService.trackEvent(owner.getContext(), "CAT_AD", "ACTION_BUTTON", "autoad");
		Tool.runPlayStore(owner.getContext(), "com.renvalix.fsci&referrer=utm_source%3Dfsciversion%26utm_medium%3Dapp%26utm_campaign%3Dfsciautoad");
		owner.onLeaveApplication(null);
	}
}
