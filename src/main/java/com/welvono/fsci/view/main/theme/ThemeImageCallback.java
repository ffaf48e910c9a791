/*
 * ImageLoader callback for ThemeItemAdapter rows that makes the image visible and hides its
 * spinner once loading ends, successfully or not. It expects the ImageView's parent to be a
 * ViewGroup holding a ProgressBar with id progressBar.
 */
package com.welvono.fsci.view.main.theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welvono.fsci.R;

class ThemeImageCallback implements com.google.android.imageloader.ImageLoader.Callback {
    final ThemeItemAdapter adapter;

    ThemeImageCallback(ThemeItemAdapter itemAdapter) {
        this.adapter = itemAdapter;
    }
    
    @Override
    public void onImageLoaded(ImageView iv, String u) {
        iv.setVisibility(View.VISIBLE);
        ProgressBar pb = (ProgressBar) ((ViewGroup) iv.getParent()).findViewById(R.id.progressBar);
        pb.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageError(ImageView iv, String u, Throwable error) {
        iv.setVisibility(View.VISIBLE);
        ProgressBar pb = (ProgressBar) ((ViewGroup) iv.getParent()).findViewById(R.id.progressBar);
        pb.setVisibility(View.INVISIBLE);
        // On a failed load, the background drawable is also removed.
        iv.setBackgroundDrawable(null);
    }
}
