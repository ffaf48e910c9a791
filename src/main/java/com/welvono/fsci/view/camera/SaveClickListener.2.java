/*
 * Saves the activity's captured bitmap, turned a quarter turn clockwise, as a PNG in the temporary
 * image file from AppUtils. It then finishes the activity with RESULT_OK, or with RESULT_CANCELED
 * and an error toast if any step throws.
 */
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

class SaveClickListener  implements View.OnClickListener {
	
	final TakePictureActivity activity;
	
	SaveClickListener(TakePictureActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		FileOutputStream fOut = null;
		int result = Activity.RESULT_OK;
		try {
			FsciLog.logInfo("ON SAVE");
			
			File file = AppUtils.getTempImageFile(activity);
			fOut = new FileOutputStream(file);
			
			// Rotate original bitmap
			Bitmap   dstBmp      = Bitmap.createBitmap(activity.capturedBitmap.getHeight(), activity.capturedBitmap.getWidth(), activity.capturedBitmap.getConfig());
			Canvas   canvas = new Canvas(dstBmp);
			canvas.translate(activity.capturedBitmap.getHeight(), 0);
			canvas.rotate(90);
			
			Paint paint = new Paint();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			
			canvas.drawBitmap(activity.capturedBitmap, 0, 0, paint);

			// PNG is lossless, so the quality value of 100 does not change the output.
			dstBmp.compress(Bitmap.CompressFormat.PNG , 100, fOut);
			fOut.flush();
			fOut.close();
			
			if (dstBmp != null) dstBmp.recycle();
		} catch (Exception e) {
			result = Activity.RESULT_CANCELED;
			Toast.makeText(activity, activity.getString(R.string.errorSaving), Toast.LENGTH_LONG).show();
		} finally {
			// Closes the stream again on every path, including when an exception came before the
			// close in the try block; errors from this close are ignored.
			if (fOut != null) {
				try {
					fOut.close();
				} catch (Exception ignored) {
				}
			}
		}
		
		// This runs after a failed save as well; the caller gets RESULT_CANCELED in that case.
		activity.setResult(result);
		activity.finish();
	}
}
