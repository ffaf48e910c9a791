/*
 * Supplies FacebookPhoto thumbnails to a list or grid: each cell is a 92-by-92 FrameLayout
 * wrapping an ImageView, and the photo's url goes to an ImageLoader along with a
 * PhotoErrorCallback tied to this adapter. Recycled cells find their ImageView again by the id 0
 * set at creation.
 */
package com.welvono.kernel.ui.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;
import com.google.android.imageloader.ImageLoader$ErrorCallback;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter  {

	Context context;
	private ArrayList photos;

	private ImageLoader imageLoader;
	private ImageLoader$ErrorCallback errorCallback = new PhotoErrorCallback(this);

	public ImageAdapter(Context context, ArrayList listPhotos) {
		this.context = context;
		photos = listPhotos;
		imageLoader = new ImageLoader();
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int rowSeq) {
		// Returns the position itself, boxed, not the FacebookPhoto at that index.
		return rowSeq;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		FrameLayout frameLayout = (FrameLayout) convertView;

		if (frameLayout == null) {
			// Cell views are built with the application context rather than the adapter's context.
			frameLayout = new FrameLayout(context.getApplicationContext());
			frameLayout.setLayoutParams(new AbsListView.LayoutParams(92, 92));
			frameLayout.setBackgroundColor(0xff202020);

			imageView = new ImageView(context.getApplicationContext());
			// Id 0 is what findViewById(0) below uses to recover the image view from a recycled
			// cell.
			imageView.setId(0);
			imageView.setBackgroundColor(0xff202020);
			imageView.setMaxHeight(92);
			imageView.setMaxWidth(92);
			imageView.setMinimumHeight(92);
			imageView.setMaxWidth(92);
			frameLayout.addView(imageView);
		} else {
			imageView = (ImageView) frameLayout.findViewById(0);
		}
		String url = ((FacebookPhoto) photos.get(position)).url;

		imageLoader.a(imageView, url, errorCallback);

		return frameLayout;
	}

	/**
	 * Returns the same list the adapter draws from, not a copy.
	 */
	public final ArrayList getPhotos() {
		return photos;
	}

}
