/*
 * ImageLoader callback for the grid thumbnails. A failed load sets the facebook_icon drawable as
 * the view's background.
 */
package com.welvono.fsci.view.facebook;

import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;

class ThumbnailErrorCallback implements ImageLoader.Callback {

	final FriendGridAdapter owner;

	ThumbnailErrorCallback(FriendGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onImageError(ImageView imagev, String url, Throwable t) {
		imagev.setBackgroundResource(R.drawable.facebook_icon);
	}

	@Override
	public void onImageLoaded(ImageView imagev, String url) {
		// A successful load puts back the same 0xFF202020 background the grid cells are created
		// with, replacing any icon set by an earlier error.
		imagev.setBackgroundColor(0xFF202020);
	}

}
