package com.welvono.fsci.view.contactaction.fb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.model.facebook.FBAlbum;

import java.util.ArrayList;

/**
 * Rows are FBAlbum items or String section headers, which the base class tells apart.
 */
public class FBAlbumAdapter extends MySectionAdapter {

	public FBAlbumAdapter(Context context,ArrayList<Object> objects) {
		super(context,objects);

	}

	public View getView(int position, View view, ViewGroup parent) {
		int type = getItemViewType(position);

		// Inflate a new header or item view when none is recycled.
		if (view == null) {
			if (type == TYPE_ITEM) {
				view = mInflater.inflate(R.layout.contact_item, null);
				ImageView iv = (ImageView)view.findViewById(R.id.ImageViewThumb);
				// The thumbnail and the hidden feature strip are set only at inflation, since
				// every album row looks the same. Recycled rows keep them.
				iv.setImageDrawable(getContext().getResources().getDrawable(R.drawable.facebook));
				LinearLayout ll = (LinearLayout)view.findViewById(R.id.contact_features);
				ll.setVisibility(View.INVISIBLE);
			} else {
				view = mInflater.inflate(R.layout.list_header, null);
			}
		}

		if (type == TYPE_ITEM) {
			FBAlbum f = (FBAlbum)getItem(position);
			String name = f.getName();

			TextView tv = (TextView) view.findViewById(R.id.name_entry);
			tv.setText(name);
		} else {
			// Header rows are always Strings, so this cast matches getItemViewType.
			String section = (String)getItem(position);
			TextView tv = (TextView) view.findViewById(R.id.list_header_title);
			tv.setText(section);
		}

		return view;
	}
}
