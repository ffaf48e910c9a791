/*
 * Shows each FacebookAlbum of a list as a row built from the same row_action_menu layout as the
 * action menu, with the album name and one fixed picture icon for every album.
 */
package com.welvono.fscikernel.ui.editcontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.fscikernel.R;
import com.welvono.kernel.facebook.ui.FacebookAlbum;

import java.util.List;

public class AlbumMenuArrayAdapter extends ArrayAdapter {
	private final List albums;
	private final Context context;

	public AlbumMenuArrayAdapter(Context context, List albums) {
		super(context, R.layout.row_action_menu, albums);
		this.albums = albums;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_action_menu, null);
		}
		// Only label1 and the icon are set here; label2 keeps whatever text the layout gives it.
		FacebookAlbum album = (FacebookAlbum) albums.get(position);
		if (album != null) {
			TextView t1 = (TextView) rowView.findViewById(R.id.label1);
			if (t1 != null) t1.setText(album.getName());

			ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
			icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_brand_picture));
		}
		return rowView;
	}
}
