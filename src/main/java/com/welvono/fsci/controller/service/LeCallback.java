/*
 * Turns license check results into Handler messages. It sends 0 when access is allowed or the
 * check itself errors, and 1 when access is denied, which also records a "piracy" analytics event.
 * With a null handler every result is ignored.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.os.Handler;

import com.android.vending.licensing.LicenseCheckerCallback;

public class LeCallback implements LicenseCheckerCallback {

	private Handler mHandler;
	private Context mContext;
	
	public LeCallback(Context context, Handler handler) {
		this.mHandler = handler;
		this.mContext = context;
	}
	public void allow() {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}
	}

	public void dontAllow() {
		if (mHandler != null) {
			GAService.trackEvent(mContext, GAService.CAT_FSCI_SERVICE, GAService.ACTION_RESULT, "piracy");
			mHandler.sendEmptyMessage(1);
		}
	}
	
	public void applicationError(ApplicationErrorCode errorCode) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}
	}
}
