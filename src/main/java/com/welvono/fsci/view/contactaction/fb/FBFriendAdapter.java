package com.welvono.fsci.view.contactaction.fb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;
import com.welvono.fsci.model.facebook.FBFriend;

import java.util.ArrayList;

/**
 * Rows are FBFriend items or String headers, and all rows share one image loader.
 */
public class FBFriendAdapter extends MySectionAdapter {
	private ImageLoader imageLoader; 
	
	public FBFriendAdapter(Context context,ArrayList<Object> objects) {
		super(context,objects);
		imageLoader = new ImageLoader();
	}
	
	/**
	 * Both outcomes show the ImageView and hide the progress bar. The progress bar must sit in the
	 * same parent as the thumbnail, or the lookup returns null.
	 */
	private ImageLoader.Callback callback = new ImageLoader.Callback() {
		public void onImageError(ImageView view, String url, Throwable error) {
			// A failed download falls back to the generic facebook drawable.
			view.setImageDrawable(getContext().getResources().getDrawable(R.drawable.facebook));
			view.setVisibility(View.VISIBLE);
			ViewGroup vwg = (ViewGroup)view.getParent();
			ProgressBar pb = (ProgressBar)vwg.findViewById(R.id.progressBar);
			pb.setVisibility(View.INVISIBLE);
		}

		public void onImageLoaded(ImageView view, String url) {
			view.setVisibility(View.VISIBLE);
			ViewGroup vwg = (ViewGroup)view.getParent();
			ProgressBar pb = (ProgressBar)vwg.findViewById(R.id.progressBar);
			pb.setVisibility(View.INVISIBLE);
		}
	};
	
	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);
		// Inflate a new header or item view when none is recycled.
		if (view == null) {
			if (type == TYPE_ITEM) {
				view = mInflater.inflate(R.layout.contact_item_online, null);
			} else {
				view = mInflater.inflate(R.layout.list_header, null);
			}
		}

		if (type == TYPE_ITEM) {
			FBFriend f = (FBFriend)getItem(position);
			String name = f.getName();
			
			TextView tv = (TextView) view.findViewById(R.id.name_entry);
			ImageView iv = (ImageView)view.findViewById(R.id.ImageViewThumb);
			// This binding runs on every getView, so a recycled row is pointed at the new friend's
			// picture URL.
			imageLoader.bind(iv, f.getPic_square(), callback);
			tv.setText(name);
		} else {
			String section = (String)getItem(position);
			TextView tv = (TextView) view.findViewById(R.id.list_header_title);
			tv.setText(section);
		}

		return view;
	}
}
