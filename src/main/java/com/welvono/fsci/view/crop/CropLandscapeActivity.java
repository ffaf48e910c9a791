/*
 * Shows the crop screen locked to landscape and supplies a LandscapeCropTask as its crop task.
 */
package com.welvono.fsci.view.crop;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class CropLandscapeActivity extends CropActivity {

	@Override
	public void onCreate(Bundle onSavedInstanceState){
		super.onCreate(onSavedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected Runnable createCropTask() {
		return new LandscapeCropTask(this);
	}
}
