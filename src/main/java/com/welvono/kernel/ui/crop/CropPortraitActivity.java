/*
 * Portrait-locked crop screen that can pass the same image source and name on to
 * CropLandscapeActivity. It then hands that screen's result code back to its own caller.
 */
package com.welvono.kernel.ui.crop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class CropPortraitActivity extends CropActivity{
	@Override
	protected final Runnable createCompletionTask() {
		return new PortraitCompletionTask(this);
	}
	 /**
	  * Copies only the non-null source fields, so the landscape screen loads the same image
	  * through CropActivity.onCreate.
	  */
	 final void startLandscapeCrop() {
			Intent intent = new Intent(getApplicationContext(), CropLandscapeActivity.class);
			if(imageUri != null)
				intent.setData(imageUri);
			if(imageUrl != null)
				intent.putExtra("url",imageUrl);
			if(theName != null)
				intent.putExtra("theName", theName);
			
			
			startActivityForResult(intent, 0);
		}
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Request 0 is the landscape crop; its result code is forwarded and this screen closes.
		if(requestCode == 0) {
			setResult(resultCode);
			finish();
		}
		
		if(requestCode == 1) {
			if(resultCode == RESULT_OK) {
				startLandscapeCrop();
			} else {
				finish();
			}
		}
	 }
	

	@Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

}
