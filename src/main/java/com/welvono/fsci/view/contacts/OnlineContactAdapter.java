/*
 * Draws the rows of a sectioned friend list: String items become header rows, and FBFriend2 items
 * show the friend's name and a thumbnail fetched from the friend's pic_square value. One
 * ImageLoader and one ImageLoadCallback serve every row, and the callback reveals the image and
 * hides the row's progress bar when loading succeeds or fails.
 */
package com.welvono.fsci.view.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.welvono.fsci.R;
import com.welvono.fsci.model.a.FBFriend2;

import java.util.ArrayList;

public class OnlineContactAdapter extends BaseContactAdapter {
	/**
	 * The field initializer can pass this because the callback only stores the adapter and reads
	 * its Context when a load fails.
	 */
	private ImageLoader.Callback callback = new ImageLoadCallback(this);
	private ImageLoader loader = new ImageLoader();
	
	public OnlineContactAdapter(final Context context,final ArrayList items) {
		super(context,items);
    }
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		final int type = getItemViewType(position);
		
		if(convertView == null){
			if(type == itemType){
				// The online row layout must hold the ImageViewThumb view and a progressBar view
				// next to it, because ImageLoadCallback looks the bar up through the image's
				// parent.
				convertView = inflater.inflate(R.layout.contact_item_online, null);
			} else {
				convertView = inflater.inflate(R.layout.list_header, null);
			}
		}
		
		if(type == itemType){
			final FBFriend2 friend = (FBFriend2) getItem(position);
			final String name = friend.getName();
			final TextView nameView = (TextView) convertView.findViewById(com.welvono.fsci.R.id.name_entry);
			final ImageView photo = (ImageView) convertView.findViewById(com.welvono.fsci.R.id.ImageViewThumb);
			
			// Binding is repeated for every row that is drawn, including recycled ones, so a
			// reused thumbnail view is given the URL of its current friend.
			loader.bind(photo, friend.getPic_square(), callback);
			
			nameView.setText(name);
		} else {
			final String name = (String) getItem(position);
			((TextView) convertView.findViewById(R.id.list_header_title)).setText(name);
		}
		
		return convertView;
	}
}
