package com.welvono.fsci.view.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the reviewed capture as a PNG rotated a quarter turn, then closes the activity.
 */
class SaveClickListener  implements View.OnClickListener {
	
	final TakePictureActivity activity;
	
	SaveClickListener(TakePictureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			FsciLog.logInfo("ON SAVE");
			
			File file = AppUtils.getTempImageFile(activity);
			FileOutputStream fOut = new FileOutputStream(file);
			
			// Rotate original bitmap
			Bitmap   dstBmp      = Bitmap.createBitmap(activity.capturedBitmap.getHeight(), activity.capturedBitmap.getWidth(), activity.capturedBitmap.getConfig());
			Canvas   canvas = new Canvas(dstBmp);
			canvas.translate(activity.capturedBitmap.getHeight(), 0);
			canvas.rotate(90);
			
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			
			canvas.drawBitmap(activity.capturedBitmap, 0, 0, paint);

			// PNG is lossless, so the quality value of 100 has no effect.
			dstBmp.compress(Bitmap.CompressFormat.PNG , 100, fOut);
			fOut.flush();
			fOut.close();
			
			if (dstBmp != null) dstBmp.recycle();
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.errorSaving), Toast.LENGTH_LONG).show();
		}
		
		// This runs after a failed save as well, so the caller gets RESULT_OK either way.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
