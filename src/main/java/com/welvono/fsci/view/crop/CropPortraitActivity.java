/*
 * Shows the crop screen locked to portrait with a PortraitCropTask, and can hand off to the
 * landscape crop screen, then finish with whatever result that screen returns.
 */
package com.welvono.fsci.view.crop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.welvono.fsci.controller.keys.BundleKeys;

public class CropPortraitActivity extends CropActivity {

	boolean isSharing  = false;

	@Override
	protected Runnable createCropTask() {
		return new PortraitCropTask(this);
	}

	/**
	 * Each extra is set only when its field is non-null; request code 0 makes onActivityResult
	 * pass the landscape result up.
	 */
	final void startLandscapeCrop(){
		final Intent intent = new Intent(getApplicationContext(),CropLandscapeActivity.class);
		if(this.imageUri != null){
			intent.setData(imageUri);
		}
		if(this.imageUrl != null){
			intent.putExtra("INTENT_URL", this.imageUrl);
		}
		if(this.contact!= null){
			intent.putExtra(BundleKeys.bundleContactKey, contact);
		}

		this.startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		if(requestCode == 0){
			setResult(resultCode);
			finish();
		}

		// On RESULT_OK request code 1 moves on to landscape cropping; otherwise this screen
		// finishes without setting a result here.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				startLandscapeCrop();
			}
			else{
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle onSavedInstanceState){
		super.onCreate(onSavedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// With no extras bundle getExtras returns null and the call throws; the exception is
		// swallowed, leaving isSharing false.
		try{
			isSharing = this.getIntent().getExtras().getBoolean("IS_SHARING");
		}
		catch(Exception e){}
	}
}
