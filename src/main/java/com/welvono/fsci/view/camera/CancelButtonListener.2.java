/*
 * Click handler that logs, then asks the picture activity to show its preview controls again
 * instead of closing it.
 */
package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;

class CancelButtonListener implements View.OnClickListener {
	
	final TakePictureActivity activity;
	
	CancelButtonListener(TakePictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FsciLog.logInfo("ON CLICK CANCEL");
		activity.showPreviewControls();
	}

}
