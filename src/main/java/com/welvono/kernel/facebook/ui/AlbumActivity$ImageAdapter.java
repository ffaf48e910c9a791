/*
 * Feeds the album grid. The cell count is the length of the owning activity's photos array, and
 * each cell is a new 92x92 frame holding an ImageView. The small image for that view is fetched by
 * a PhotoLoader added to the activity's shared loaders list, and clicking the cell hands the
 * photo's large-image URL to a PhotoClickListener.
 */
package com.welvono.kernel.facebook.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AlbumActivity$ImageAdapter extends BaseAdapter {
	final AlbumActivity activity;

	private Context context;

	public AlbumActivity$ImageAdapter(AlbumActivity activity, Context ctx) {
		this.activity = activity;
		this.context = ctx;
	}

	/**
	 * This reads photos on every call, so it must not be called before the album response has set
	 * that field.
	 */
	public int getCount() {
		return activity.photos.length();
	}

	/**
	 * Returns the position itself rather than photo data, so callers that need the photo read the
	 * array directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		System.gc();
		// Create a new ImageView for every cell

		View layout = convertView;
		ImageView imageView;

		// A new cell is built for every position, so no image, loader or click URL from a
		// recycled convertView is shown for another photo.
		{
			// initialize some attributes
            layout = new FrameLayout(context.getApplicationContext());
			imageView = new ImageView(context.getApplicationContext());

			JSONObject photo = null;
			try {
				// The element is read as text and parsed again into an object holding the
				// src_small and src_big URLs.
				photo = (JSONObject)new JSONTokener(activity.photos.getString(position)).nextValue();
				String photoSmallUrl = photo.getString("src_small");
				String photoBigUrl = photo.getString("src_big");
				PhotoLoader pl = new PhotoLoader(activity, photoSmallUrl, imageView);
				
				// The list is reached through the activity rather than owned by this adapter, so
				// additions are made under its lock.
				synchronized (activity.loaders) {
					activity.loaders.add(pl);
				}

				imageView.setBackgroundColor(0xFF202020);
				imageView.setMaxHeight(92);
				imageView.setMaxWidth(92);

				imageView.setMinimumHeight(92);
				imageView.setMinimumWidth(92);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(92, 92);
                layout.setLayoutParams(lp);
				layout.setBackgroundColor(0xFF202020);
				
                layout.setOnClickListener(new PhotoClickListener(this, photoBigUrl));

                ((FrameLayout)layout).addView(imageView);
			} catch (JSONException e) {
				e.printStackTrace();
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A photo that lacks either URL produces a null cell instead of a frame.
				layout = null;
			}
		}

		return layout;
	}
}
