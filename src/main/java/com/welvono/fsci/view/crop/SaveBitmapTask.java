/*
 * Renders the crop into screen-sized PNG files on a worker thread and reports to the handler with
 * codes 0 (wide image next), 1 (done) and 2 (failure). The tall image is written first, and the
 * wide one only when cropData.saveLandscape is set; otherwise the wide file is deleted. Each
 * render applies a cropData slot to the CropView and draws through its matrix, so the live view
 * settings are stored first.
 */
package com.welvono.fsci.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

class SaveBitmapTask implements Runnable {
    final Handler handler;
    final CropActivity activity;


    SaveBitmapTask(CropActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Paint p = new Paint();
            p.setFilterBitmap(true);
            p.setAntiAlias(true);

            WindowManager wm = (WindowManager) activity.getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // Example: a 480x800 or an 800x480 display gives a 480x800 tall canvas here and an
            // 800x480 wide one further down.
            int bwidth = Math.min(width, height);
            int bheight = Math.max(width, height);

            Bitmap res = Bitmap.createBitmap(bwidth, bheight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(res);


            // Saves the live view settings into the slot of the orientation shown, so edits made
            // since the last rotation are included.
            activity.storeCropState(activity.originalOrientation);

            // This applies the p_ slot, which matches the tall canvas.
            activity.sendLandscapeDataToCropView(activity.cropData);


            canvas.setMatrix(activity.getCropView().createMatrix(bwidth, bheight));

            canvas.drawBitmap(activity.getCropView().getBitmap(), 0, 0, p);


            // getFilePath with true names the tall image's file, and with false the wide one's.
            FileOutputStream stream = new FileOutputStream(new File(
                    activity.contact.getFilePath(activity, true)));
            try {
                res.compress(CompressFormat.PNG, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }

            if (res != null)
                res.recycle();

            File LandscapeRes = new File(activity.contact.getFilePath(activity, false));
            if (activity.cropData.isSaveLandscape()) {
                // Tells the dialog that the wide image is now being written.
                handler.sendEmptyMessage(0);
                bwidth = Math.max(width, height);
                bheight = Math.min(width, height);

                res = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(res);

                activity.sendPortraitDataToCropView(activity.cropData);

                canvas.setMatrix(activity.getCropView().createMatrix(bwidth, bheight));

                canvas.drawBitmap(activity.getCropView().getBitmap(), 0, 0, p);
                stream = new FileOutputStream(LandscapeRes);
                try {
                    res.compress(CompressFormat.PNG, 100, stream);
                    stream.flush();
                } finally {
                    stream.close();
                }

                if (res != null)
                    res.recycle();

            } else {
                try {
                    // Removes any existing wide file for the contact; a failed delete is ignored.
                    LandscapeRes.delete();
                } catch (Exception e) {
                }
            }
            handler.sendEmptyMessage(1);

        } catch (Exception e) {
            // Any exception, including one from a PNG write, is logged and yields code 2.
            e.printStackTrace();
            handler.sendEmptyMessage(2);

        }
    }
}
