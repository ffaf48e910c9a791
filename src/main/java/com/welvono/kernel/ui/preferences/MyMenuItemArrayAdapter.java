/*
 * Shows a list of MyMenuItem objects as rows, each row holding the item's title and icon. The
 * constructor keeps the list and context. getView reuses a recycled row when the list hands one
 * in, otherwise it inflates a new row, then fills that row's title and icon views from the item at
 * the given position.
 */
package com.welvono.kernel.ui.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.kernel.ui.editcontact.MyMenuItem;

import java.util.List;

public class MyMenuItemArrayAdapter extends ArrayAdapter {
	private final Context context;
	private final List items;

	public MyMenuItemArrayAdapter(Context context, List items) {
		super(context, 2130903058, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View returnedView = convertView;
		LayoutInflater inflater;

		// A non-null convertView is a row the ListView is recycling, so reusing it skips
		// inflation, and its title and icon are refilled below.
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			returnedView = inflater.inflate(R.layout.row_menu_item, null);
		}
		MyMenuItem menuItem = (MyMenuItem) items.get(position);
		if (menuItem != null) {
			TextView txtView = (TextView) returnedView.findViewById(R.id.title);
			if (txtView != null) {
				txtView.setText(menuItem.getTitle());
			}
			ImageView imgView = (ImageView) returnedView.findViewById(R.id.icon);
			imgView.setImageDrawable(menuItem.getIcon());
		}
		return returnedView;
	}
}
