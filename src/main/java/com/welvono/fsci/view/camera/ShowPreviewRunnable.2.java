/*
 * Switches the picture activity into review mode: shows capturedBitmap in the image view and
 * rebinds the two buttons to cancelling the picture and saving it, with matching icons. It changes
 * views, so it has to run on the UI thread.
 */
package com.welvono.fsci.view.camera;

import android.widget.ImageView;

import com.welvono.fsci.R;

class ShowPreviewRunnable implements Runnable {
	
	final TakePictureActivity activity;
	
	ShowPreviewRunnable(TakePictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.capturedImageView.setImageBitmap(activity.capturedBitmap);
		activity.capturedImageView.setVisibility(ImageView.VISIBLE);
		
		// Change the buttons
		activity.cancelButton.setOnClickListener(activity.cancelPictureClickListener);
		activity.recordButton.setOnClickListener(activity.saveClickListener);
		
		activity.cancelButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.cancel));
		activity.recordButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.save));
	}
}
