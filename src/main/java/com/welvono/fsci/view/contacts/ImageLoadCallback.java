/*
 * Reacts when an image loader finishes a contact thumbnail: the image view is shown and the
 * progress bar beside it is hidden, and a failed load falls back to a fixed drawable first.
 */
package com.welvono.fsci.view.contacts;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;

class ImageLoadCallback implements ImageLoader.Callback {
	final OnlineContactAdapter owner;
	
	ImageLoadCallback(OnlineContactAdapter owner){
		this.owner = owner;
	}
	
	/**
	 * The image view's parent must be a ViewGroup that contains a view with the progressBar id, or
	 * the casts and lookups fail.
	 */
	public void onImageLoaded(ImageView imageView, String icon) {
		imageView.setVisibility(View.VISIBLE);
		final ViewGroup group = (ViewGroup) imageView.getParent();
		final ProgressBar progBar = (ProgressBar) group.findViewById(R.id.progressBar);
		progBar.setVisibility(View.INVISIBLE);
	}

	public void onImageError(ImageView imageView, String url, Throwable error) {
		// The owner adapter gives the Context whose resources supply the fallback drawable.
		imageView.setImageDrawable(owner.getContext().getResources().getDrawable(R.drawable.facebook));
		imageView.setVisibility(View.VISIBLE);
		final ViewGroup group = (ViewGroup) imageView.getParent();
		final ProgressBar progBar = (ProgressBar) group.findViewById(R.id.progressBar);
		progBar.setVisibility(View.INVISIBLE);
	}
}
