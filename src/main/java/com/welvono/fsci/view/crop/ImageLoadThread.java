package com.welvono.fsci.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.welvono.fsci.controller.tool.Tool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class ImageLoadThread extends Thread {
    final CropActivity activity;
    final Handler handler;

    ImageLoadThread(CropActivity activity, Handler handler) {
        super();

        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Sources are tried in order: the intent data URI, then an INTENT_URL download, then an
        // INTENT_URI string. With none of them, no message is sent.
        if (activity.getIntent().getData() != null) {
            asyncLoadBitmapFromUri(handler, activity.getIntent().getData());
        } else if (activity.getIntent().hasExtra("INTENT_URL")) {
            String url = activity.getIntent().getStringExtra("INTENT_URL");
            try {
                // The download is written to a cache file and then decoded like any local URI. Any
                // download error posts message 2.
                File file = Tool.getCacheImageFile(activity);
                downloadToFile(url, file);
                asyncLoadBitmapFromUri(handler, Uri.parse("file:///" + file.getAbsolutePath()));
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
            }
        } else if (activity.getIntent().hasExtra("INTENT_URI")) {
            String uri = activity.getIntent().getStringExtra("INTENT_URI");
            asyncLoadBitmapFromUri(handler, Uri.parse(uri));
        }
    }

    private void downloadToFile(String urlPath, File file) throws Exception {
        URL url = new URL(urlPath);
        URLConnection conection = url.openConnection();
        // The read timeout is 30 seconds.
        conection.setReadTimeout(30000);
        conection.connect();
        int fileLength = conection.getContentLength();

        // openStream opens its own connection. The earlier connection supplies only the content
        // length.
        InputStream input = new BufferedInputStream(url.openStream());
        OutputStream output = new FileOutputStream(file);

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        while ((count = input.read(data)) != -1) {
            total += count;
            // Progress is sent as a percentage in arg1. For example, 512 of 2048 bytes gives 25.
            handler.sendMessage(handler.obtainMessage(3, (int) ((total * 100) / fileLength), 0));
            output.write(data, 0, count);
        }

        output.flush();
        output.close();
        input.close();
    }

    public void asyncLoadBitmapFromUri(Handler handler, Uri uri) {

        // The screen size bounds the decode, so a large image is subsampled.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        try {
            Bitmap res = CropActivity.decodeScaledBitmap(activity, uri, activity.getContentResolver(), width, height);
            handler.sendMessage(handler.obtainMessage(1, res));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        }
    }

}
