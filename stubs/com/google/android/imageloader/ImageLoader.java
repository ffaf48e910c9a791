/*
 * Stand-in for the image loader library the gallery binds its pictures with (not served by a
 * registry): called members only. bind fetches the URL off the main thread, decodes it, sets it
 * on the ImageView on the main thread and calls back; a view bound again meanwhile keeps its
 * newer URL.
 */
package com.google.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

	public interface Callback {
		void onImageLoaded(ImageView view, String url);

		void onImageError(ImageView view, String url, Throwable error);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void bind(final ImageView view, final String url, final Callback callback) {
		view.setTag(url);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				Throwable error = null;
				try {
					InputStream is = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
					if (bitmap == null) {
						error = new IllegalArgumentException("not an image: " + url);
					}
				} catch (Exception e) {
					error = e;
				}
				final Bitmap result = bitmap;
				final Throwable failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(view.getTag())) {
							return;
						}
						if (failure != null) {
							if (callback != null) callback.onImageError(view, url, failure);
						} else {
							view.setImageBitmap(result);
							if (callback != null) callback.onImageLoaded(view, url);
						}
					}
				});
			}
		}.start();
	}
}
