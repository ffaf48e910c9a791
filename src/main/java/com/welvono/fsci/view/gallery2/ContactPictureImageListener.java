/*
 * Callback that the picture adapter gives to the ImageLoader. When an image arrives, it shows the
 * image view and hides the spinner that shares the image view's parent.
 */
package com.welvono.fsci.view.gallery2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;

class ContactPictureImageListener implements ImageLoader.Callback {
	final ContactPictureAdapter adapter;

	ContactPictureImageListener(ContactPictureAdapter a) {
		adapter = a;
	}

	public void onImageLoaded(ImageView view, String url) {
		ImageView imageView = view;
		imageView.setVisibility(View.VISIBLE);

		// The image view's direct parent must be a LinearLayout that contains R.id.progressBar,
		// otherwise this cast or lookup fails.
		LinearLayout ll = (LinearLayout) imageView.getParent();
		ProgressBar pb = (ProgressBar) ll
				.findViewById(R.id.progressBar);
		pb.setVisibility(ProgressBar.GONE);
	}

	/**
	 * On error nothing changes, so the spinner stays visible.
	 */
	public void onImageError(ImageView view, String url, Throwable error) {
	}
}
