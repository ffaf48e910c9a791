/*
 * Renders the crop view's bitmap into a screen-sized portrait image, and a landscape image if
 * requested, and writes them as PNG to the contact's two file paths. Each render first loads
 * stored crop settings into the shared cropView and then draws through its createMatrix at the
 * target size. The view's state therefore changes as a side effect. Progress goes to the handler
 * as message codes: 0 when the landscape pass starts, 1 when done and 2 on any exception.
 */
package com.welvono.fsci.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runnable which saves the resulting bitmap to the respective contact file paths
 * and sends the appropriate return codes to the handler.
 *
 */
class SaveBitmapTask implements Runnable {

    final CropActivity activity;
    final Handler handler;

    SaveBitmapTask(CropActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int fullWidth = display.getWidth();
            int fullHeight = display.getHeight();
            // save portrait bitmap to disk
            int width = Math.min(fullWidth, fullHeight);
            // Taking min and max makes the first image portrait whatever the current orientation.
            // A 1920x1080 display gives 1080x1920 here and 1920x1080 for the landscape image.
            int height = Math.max(fullWidth, fullHeight);
            Bitmap portraitBitmap = Bitmap.createBitmap(width,
                    height, Bitmap.Config.ARGB_8888);
            Canvas portraitCanvas = new Canvas(portraitBitmap);
            activity.setRequestedOrientation(activity.originalOrientation);
            activity.sendLandscapeDataToCropView(activity.cropData);
            // createMatrix uses the view's current dx, dy, zoom and angle but centres on the given
            // size, so the crop is reproduced at screen size. The bitmap is drawn at 0,0 because
            // the matrix carries all the placement.
            portraitCanvas.setMatrix(activity.cropView.createMatrix(width, height));
            portraitCanvas.drawBitmap(activity.cropView.getBitmap(), 0, 0, paint);
            FileOutputStream fos = new FileOutputStream(new File(activity.contact.getFilePath(activity, true)));

            try {
                // PNG is lossless, so the quality argument of 100 has no effect.
                portraitBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Recycling frees the pixel memory as soon as the file has been written.
            if (portraitBitmap != null) {
                portraitBitmap.recycle();
            }

            // save landscape bitmap to disk
            File landscapeFile = new File(activity.contact.getFilePath(activity, false));
            // Without landscape saving, any older landscape file is deleted, and a failed delete
            // is ignored.
            if (activity.cropData.isSaveLandscape()) {
                handler.sendEmptyMessage(0);
                width = Math.max(fullWidth, fullHeight);
                height = Math.min(fullWidth, fullHeight);

                Bitmap landscapeBitMap = Bitmap.createBitmap(width,
                        height, Bitmap.Config.ARGB_8888);
                Canvas landscapeCanvas = new Canvas(landscapeBitMap);
                activity.sendPortraitDataToCropView(activity.cropData);
                landscapeCanvas.setMatrix(activity.cropView.createMatrix(width, height));
                landscapeCanvas.drawBitmap(activity.cropView.getBitmap(), 0, 0, paint);
                FileOutputStream landscapeFos = new FileOutputStream(landscapeFile);
                landscapeBitMap.compress(Bitmap.CompressFormat.PNG, 100,
                        landscapeFos);
                landscapeFos.flush();
                landscapeFos.close();
                if (landscapeBitMap != null) {
                    landscapeBitMap.recycle();
                }
            } else {
                try {
                    landscapeFile.delete();
                } catch (Exception e) {
                }
            }
            // Code 1 is sent only after both images are handled; any exception above, including
            // file errors, sends code 2 instead.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }

}
