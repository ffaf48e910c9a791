package com.welvono.fsci.view.crop;

import android.app.Activity;

/**
 * The landscape step's end: returns RESULT_OK to the portrait step, which hands it on.
 */
class LandscapeCropTask implements Runnable {
	final CropLandscapeActivity activity;

	LandscapeCropTask(CropLandscapeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
