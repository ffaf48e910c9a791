/*
 * Centered horizontal container for a call-screen banner. When the app is activated, the
 * constructor starts a CallActivityWaiter, which later adds the AdView here. Of the listener
 * callbacks, only onLeaveApplication acts, closing the call activity.
 */
package com.welvono.fsci.view.ad;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.service.CallController;

public class CallAdLinearLayout extends LinearLayout implements AdListener {

	public CallAdLinearLayout(Context context) {
		super(context);
		if(AppUtils.isActivated(getContext())) {
			this.setGravity(Gravity.CENTER_HORIZONTAL);

			// new Handler() needs a looper on the constructing thread, and AdViewPoster later runs
			// on that thread.
			final Handler handler=new Handler();
			new CallActivityWaiter(this,handler).start();
		}
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// Do nothing
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		// Do nothing
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		// Do nothing
	}
	
	@Override
	public void onDismissScreen(Ad arg0) {
		// Do nothing
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		CallController.getInstance(getContext()).closeOnCallActivity();
	}

}
