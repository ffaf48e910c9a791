/*
 * Shows each MyMenuItem of a list as a row_action_menu row with its title, description and icon.
 * The adapter keeps its own reference to the list it gives to ArrayAdapter, and getView reads
 * items from that reference by position.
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

import java.util.List;

public class ActionMenuArrayAdapter extends ArrayAdapter {
	private final List items;
	private final Context context;

	public ActionMenuArrayAdapter(Context context, List items) {
		super(context, R.layout.row_action_menu, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the layout only when no recycled row is offered, so scrolling reuses views
		// instead of inflating one per item.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.row_action_menu, null);
		}
		// A null entry skips all binding, so the row keeps the text and icon it already held.
		MyMenuItem menuItem = (MyMenuItem) items.get(position);
		if (menuItem != null) {
			// Set text
			TextView t1 = (TextView) rowView.findViewById(R.id.label1);
			if (t1 != null) t1.setText(menuItem.getTitle());
			
			TextView t2 = (TextView) rowView.findViewById(R.id.label2);
			if (t2 != null) t2.setText(menuItem.getDescription());

			// Set image
			ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
			icon.setImageDrawable(menuItem.getIcon());
			
		}
		return rowView;
	}
}
