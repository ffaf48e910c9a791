package com.welvono.fsci.view.crop;

/**
 * The portrait step's end: once the portrait picture is saved, the same picture goes on to the
 * landscape step.
 */
class PortraitCropTask implements Runnable {
	final CropPortraitActivity activity;

	PortraitCropTask(CropPortraitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startLandscapeCrop();
	}
}
