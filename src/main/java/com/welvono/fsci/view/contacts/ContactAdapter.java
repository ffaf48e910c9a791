/*
 * Draws the rows of a sectioned album list: String items become header rows, and FBAlbum2 items
 * become rows showing the album name beside a fixed image.
 */
package com.welvono.fsci.view.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.model.a.FBAlbum2;

import java.util.ArrayList;

public class ContactAdapter extends BaseContactAdapter {

    public ContactAdapter(final Context context,final ArrayList items) {
		super(context,items);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

    	final int type = getItemViewType(position);

        if (convertView == null) {
        	if(type == itemType){
	            // The thumbnail and the hidden feature area are set only when a row is inflated; a
	            // recycled row keeps them, so they never change with the position.
	            convertView = inflater.inflate(com.welvono.fsci.R.layout.contact_item, null);
	
				final ImageView photo = (ImageView) convertView.findViewById(com.welvono.fsci.R.id.ImageViewThumb);
				photo.setImageDrawable(getContext().getResources().getDrawable(R.drawable.facebook));
	
				final LinearLayout contactFeatures = (LinearLayout) convertView.findViewById(com.welvono.fsci.R.id.contact_features);
				// INVISIBLE hides the feature area yet keeps its space, so the row layout does not
				// move.
				contactFeatures.setVisibility(View.INVISIBLE);
        	} else {
        		convertView = inflater.inflate(R.layout.list_header, null);
        	}
        }

        // Every row, new or recycled, has its text set again, because a recycled view still holds
        // the text of an earlier position.
        if(type == itemType){
	        final FBAlbum2 album = (FBAlbum2) getItem(position);
	
	        final String name = album.getName();
	        final TextView nameView = (TextView) convertView.findViewById(com.welvono.fsci.R.id.name_entry);
	
	        nameView.setText(name);
        } else {
        	final String name = (String) getItem(position);
        	((TextView) convertView.findViewById(R.id.list_header_title)).setText(name);
        }

        return convertView;

    }

}
