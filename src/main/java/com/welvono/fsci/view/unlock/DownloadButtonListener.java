/*
 * Logs the tap on the download button to analytics, then opens the app's store page.
 */
package com.welvono.fsci.view.unlock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvono.fsci.controller.service.Analytics;

class DownloadButtonListener implements View.OnClickListener {
	final GetFullActivity2 activity;
	
	DownloadButtonListener(GetFullActivity2 a){
    	activity = a;
    }

	public void onClick(View v) {
		Analytics.trackEvent(activity, "CAT_UNLOCK", "ACTION_BUTTON",
				"downloadFromPlay");
		try{
			 // The market: URI needs an installed store app to handle it. If starting that
			 // activity throws, the https page URL is opened instead by whatever handles web
			 // links.
			 activity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(activity.marketUrl)));
		 } catch(Exception ex){
			 activity.startActivity(new Intent("android.intent.action.VIEW",Uri.parse(activity.playStoreUrl)));
		 }
		
	}

}
