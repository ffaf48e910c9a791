/*
 * Fills each row of a list from a MyMenuItem, showing its title, subtitle and icon in the
 * R.layout.line layout. getView reuses the row the list passes back and only inflates a new one
 * when none is given. It then writes the item's values into whichever of the two text views the
 * layout contains.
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

import java.util.List;

public class ActionMenuArrayAdapter extends ArrayAdapter {
	private final List items;
	private final Context context;

	public ActionMenuArrayAdapter(Context context, List items) {
		super(context, R.layout.line, items);
		this.items = items;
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
		// Every element must be a MyMenuItem, or this cast throws; a null element returns the row
		// as it came, so a reused row keeps its earlier text and icon.
		MyMenuItem item = (MyMenuItem) items.get(position);

		if (item != null) {
			TextView title1_view = (TextView) rowView.findViewById(R.id.line_a);
			if (title1_view != null) {
				title1_view.setText(item.getTitle());
			}

			TextView title2_view = (TextView) rowView.findViewById(R.id.line_b);
			if (title2_view != null) {
				title2_view.setText(item.getSubtitle());
			}

			ImageView image = (ImageView) rowView
					.findViewById(R.id.icon_album_view);
			Drawable draw = item.getIcon();
			image.setImageDrawable(draw);

		}
		return rowView;
	}
}
