/*
 * Click handler that logs, then closes the picture activity with finish without setting a result
 * first.
 */
package com.welvono.fsci.view.camera;

import android.view.View;

import com.welvono.fsci.controller.storage.FsciLog;

class CancelActivityListener implements View.OnClickListener {
	
	final TakePictureActivity activity;
	
	CancelActivityListener(TakePictureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FsciLog.logInfo("ON CANCELACT");
		activity.finish();
	}
}
