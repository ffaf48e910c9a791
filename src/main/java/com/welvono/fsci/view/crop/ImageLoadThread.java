/*
 * Loads the picture for CropActivity off the UI thread and reports through the handler with codes
 * 1 (bitmap), 2 (failure) and 3 (download percent). run picks the source in a fixed order: the
 * intent's data URI, then an "INTENT_URL" extra that is first downloaded to the app's temp image
 * file, then an "INTENT_URI" extra string. Each source ends in loadUri. If none is present, no
 * message is sent.
 */
package com.welvono.fsci.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.welvono.fsci.controller.service.BitmapUtils;
import com.welvono.fsci.controller.storage.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageLoadThread extends Thread {

    final CropActivity activity;
    final Handler      handler;

    ImageLoadThread(final CropActivity activity, final Handler handler) {
        this.activity = activity;
        this.handler = handler ;
    }

    /**
     * Copies the URL's body into the file given as directory in 1 KB chunks, sending a progress
     * message after each chunk when the server reports a length.
     */
    private void downloadFile(String fileUrl, File directory)
            throws IOException {
        URL myFileUrl = new URL(fileUrl);
        URLConnection con = myFileUrl.openConnection();
        // A read that stalls for 30 seconds throws, and run turns that into code 2.
        con.setReadTimeout(30000);
        con.connect();
        // this will be useful so that you can show a typical 0-100% progress bar
        int fileLength = con.getContentLength();

        // download the file
        InputStream input = new BufferedInputStream(con.getInputStream());
        OutputStream output = null;
        try {
            output = new FileOutputStream(directory);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                if (fileLength > 0) {
                    // total is a long, so total * 100 cannot overflow; for example, 1024 of 2048
                    // bytes gives 50.
                    handler.sendMessage(handler.obtainMessage(3, (int)((total * 100) / fileLength),0));
                }
                output.write(data, 0, count);
            }
            output.flush();
        } finally {
            if (output != null) {
                output.close();
            }
            input.close();
        }
    }

    /**
     * Uses the default display's width and height as the decode bound, so the bitmap is sized for
     * the screen in its current orientation; a missing file or denied access is reported as code
     * 2.
     */
    public void loadUri(Handler handler, Uri uri) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        int maxWidth  = display.getWidth();
        int maxHeight = display.getHeight();

        try {
            Bitmap bitmap = BitmapUtils.decodeStreamForRect(
                    activity.getContentResolver().openInputStream(uri),
                    new Rect(0, 0, maxWidth, maxHeight));
            handler.sendMessage(handler.obtainMessage(1, bitmap));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        } catch (SecurityException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void run() {
        // load from the URI included in the Intent, if available
        if (activity.getIntent().getData() != null) {
            loadUri(handler, activity.getIntent().getData());

        }

        // if a URL is included in the Intent, download the image first
        else if (activity.getIntent().hasExtra("INTENT_URL")) {
            String url = activity.getIntent().getStringExtra("INTENT_URL");
            try {
                File file = AppUtils.getTempImageFile(activity);
                downloadFile(url, file);
                loadUri(handler, Uri.parse("file:///" + file.getAbsolutePath()));
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
            }
        }

        // a Uri is included in the Intent
        else if (activity.getIntent().hasExtra("INTENT_URI")) {
            String uri = activity.getIntent().getStringExtra("INTENT_URI");
            loadUri(handler, Uri.parse(uri));
        }
    }

}
