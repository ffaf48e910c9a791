/*
 * Click handler that ShowPreviewRunnable installs on the record button once a capture is shown,
 * turning that button into the save action.
 */
package com.welvono.fsci.view.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the capture, rotated 90 degrees clockwise, as PNG to the cache image file, then finishes
 * with RESULT_OK, or with RESULT_CANCELED when the write fails.
 */
class SaveClickListener implements View.OnClickListener {
    final TakePictureActivity activity;

    SaveClickListener(TakePictureActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        FileOutputStream out = null;
        try {
            FsciLog.logInfo("ON SAVE");

            File fi = AppUtils.getTempImageFile(activity);
            out = new FileOutputStream(fi);

            // Width and height are swapped. Translating by the source height and then rotating 90
            // degrees maps a source point (x, y) to (height - y, x). Example: an 800x480 capture
            // becomes a 480x800 image, and its top-left corner lands at the target's top-right.
            Bitmap destBitmap = Bitmap.createBitmap(activity.capturedBitmap.getHeight(), activity.capturedBitmap.getWidth(),
                    activity.capturedBitmap.getConfig());
            Canvas c = new Canvas(destBitmap);
            c.translate(activity.capturedBitmap.getHeight(), 0);
            c.rotate(90);
            Paint p = new Paint();
            p.setFilterBitmap(true);
            p.setAntiAlias(true);
            c.drawBitmap(activity.capturedBitmap, 0, 0, p);

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            destBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();

            if (destBitmap != null)
                destBitmap.recycle();
            // Reached only after the compress, flush and close all ran without throwing.
            activity.setResult(Activity.RESULT_OK);
        }
        catch (Exception e) {
            // After the error toast, the activity returns RESULT_CANCELED.
            if (out != null) try { out.close(); } catch (Exception ignored) { }
            Toast.makeText(activity, activity.getString(R.string.errorSaving), Toast.LENGTH_LONG).show();
            activity.setResult(Activity.RESULT_CANCELED);
        }

        // Runs after either branch, so the caller receives the RESULT_OK or RESULT_CANCELED set
        // above.
        activity.finish();
    }
}
