/*
 * Crop screen locked to landscape; each save ends with a new LandscapeCompletionTask.
 */
package com.welvono.kernel.ui.crop;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class CropLandscapeActivity extends CropActivity{

	@Override
	protected final Runnable createCompletionTask() {
		return new LandscapeCompletionTask(this);
	}
	

	@Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

}
