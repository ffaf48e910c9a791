package com.welvono.fsci.view.facebook;

import android.widget.ImageView;

import com.google.android.a.g;
import com.welvono.fsci.R;

class ThumbnailErrorCallback implements g {

	final FriendGridAdapter owner;

	ThumbnailErrorCallback(FriendGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void a(ImageView imagev, String url, Throwable t) {
		imagev.setBackgroundResource(R.drawable.facebook_icon);
	}

	@Override
	public void a(ImageView imagev, String url) {
		
	}

}
