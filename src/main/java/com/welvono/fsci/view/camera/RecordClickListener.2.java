package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;

/**
 * Triggers a capture from the live preview.
 */
class RecordClickListener implements View.OnClickListener {
	
	final TakePictureActivity activity;
	
	RecordClickListener(TakePictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FsciLog.logInfo("ON RECORD");
		activity.takePicture();
	}

}
