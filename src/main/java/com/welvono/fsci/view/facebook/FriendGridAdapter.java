/*
 * Backs a grid of photos. Each cell is a 96dp square FrameLayout on a dark background holding one
 * ImageView. A recycled cell gets its ImageView back by the id 0 set when the cell was built.
 * Every call binds the photo's small source URL through one shared ImageLoader and one shared
 * ThumbnailErrorCallback.
 */
package com.welvono.fsci.view.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.a.FBPhoto2;

import java.util.ArrayList;

public class FriendGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private ImageLoader imageLoader;
	private ImageLoader.Callback thumbnailCallback;

	public FriendGridAdapter(Context context, ArrayList photosList) {
		// Made once per adapter and passed to every bind, so all cells share the same error and
		// success handling.
		this.thumbnailCallback = new ThumbnailErrorCallback(this);
		this.context = context;
		this.items = photosList;
	
		imageLoader = new ImageLoader();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and are not tied to a photo.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycle view.
		FrameLayout view = (FrameLayout) convertView;
		ImageView imageView;
		
		if (view == null) {
			view = new FrameLayout(context.getApplicationContext());
			// dpToPx turns the 96dp size into pixels for the screen density, so cells keep the
			// same physical size.
			view.setLayoutParams(new AbsListView.LayoutParams(AppUtils.dpToPx(context,96), AppUtils.dpToPx(context,96)));
			
			view.setBackgroundColor(0xFF202020);
			
			imageView = new ImageView(context.getApplicationContext());
			
			// The else branch finds the ImageView by this id, so both must use the same value.
			imageView.setId(0);
			imageView.setBackgroundColor(0xFF202020);
			imageView.setMaxHeight(AppUtils.dpToPx(context,96));
			imageView.setMaxWidth(AppUtils.dpToPx(context,96));
			imageView.setMinimumHeight(AppUtils.dpToPx(context,96));
			imageView.setMaxWidth(AppUtils.dpToPx(context,96));
			// The 1dp padding on every side leaves the dark background showing as a thin frame
			// around the image.
			imageView.setPadding(AppUtils.dpToPx(context, 1), AppUtils.dpToPx(context, 1), AppUtils.dpToPx(context, 1), AppUtils.dpToPx(context, 1));
			
			view.addView(imageView);

		} else {
			imageView = (ImageView) view.findViewById(0);
		}
		
		// Photo at current position.
		FBPhoto2 photo = (FBPhoto2) items.get(position);
		
		// Runs for new and recycled cells alike, so a reused cell is always bound to the URL of
		// its current position.
		imageLoader.bind(imageView, photo.getSrcSmall(), thumbnailCallback);

		return view;
	}
}
