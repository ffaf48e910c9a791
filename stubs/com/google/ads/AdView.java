/*
 * Stand-in for the legacy AdMob SDK (an ad service, not rebuilt here): a banner that shows nothing.
 * Every request fails with NO_FILL, so the code's own fall-back (its house ad) is what shows.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
		}
	}
}
