/*
 * Stand-in for the legacy AdMob SDK (an ad service, not rebuilt here): a full-screen ad that never
 * loads. Every request fails with NO_FILL, so nothing is ever shown.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}

	public void show() {
	}
}
