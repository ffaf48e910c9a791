/*
 * Shows one row per FacebookAlbum, using the R.layout.line layout: the album name goes in the
 * first text line and a fixed preview icon sits beside it. getView reuses the row the list passes
 * back and only inflates a new one when none is given. getAlbums hands callers the list the
 * adapter was built on.
 */
package com.welvono.kernel.ui.editcontact;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.kernel.ui.facebook.FacebookAlbum;

import java.util.List;

public class AlbumMenuArrayAdapter extends ArrayAdapter {
	private final List albums;
	private final Context context;

	public AlbumMenuArrayAdapter(Context context, List values) {
		super(context, R.layout.line, values);
		this.albums = values;
		this.context = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.line, null);
		}
		// Every element must be a FacebookAlbum, or this cast throws; a null element returns the
		// row unchanged.
		FacebookAlbum album = (FacebookAlbum) albums.get(position);

		if (album != null) {
			TextView separator = (TextView) rowView.findViewById(R.id.line_a);
			if (separator != null) {
				separator.setText(album.getName());
			}
			ImageView image = (ImageView) rowView
					.findViewById(R.id.icon_album_view);
			// Each row gets the same preview drawable, whatever the album.
			Drawable draw = context.getResources().getDrawable(
					R.drawable.ic_facebook_preview);
			image.setImageDrawable(draw);

		}
		return rowView;
	}

	/**
	 * Returns the list passed to the constructor, not a copy, so changes through it affect what
	 * the adapter shows.
	 */
	public final List getAlbums() {
		return albums;
	}

}
