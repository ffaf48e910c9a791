/*
 * Draws a mixed list of MyMenuItem rows and String section headers, choosing the row layout from
 * getItemViewType.
 */
package com.welvono.fsci.view.main.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvono.fsci.R;
import com.welvono.fsci.model.ui.MyMenuItem;
import com.welvono.fsci.view.contactaction.fb.MySectionAdapter;

import java.util.ArrayList;

public class MenuAdapter extends MySectionAdapter {

	public MenuAdapter(Context context, ArrayList<Object> itemList) {
		super(context, itemList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int rowType = getItemViewType(position);

		// A recycled view is reused without checking which layout it was inflated from.
		if (convertView == null) {
			if (rowType == TYPE_ITEM) {
				convertView = mInflater.inflate(R.layout.action_item_row, null);
			} else {
				convertView = mInflater.inflate(R.layout.list_header, null);
			}
		}

		/* Now check what type of row we have */
		if (rowType == TYPE_ITEM) {
			MyMenuItem menuItem = (MyMenuItem) getItem(position);
			// A null item leaves the recycled row's old label and icon in place.
			if (menuItem != null) {
				TextView tt = (TextView) convertView.findViewById(R.id.toptext);
				if (tt != null) {
					tt.setText(menuItem.getLabel());
					// The icon goes to the left of the label at its intrinsic size, and the other
					// three sides get none.
					tt.setCompoundDrawablesWithIntrinsicBounds(menuItem.getIcon(), null, null, null);
				}
			}
		} else {
			// Any row that is not TYPE_ITEM is treated as a header, so its item must be a String.
			String section = (String) getItem(position);
			TextView tv = (TextView) convertView.findViewById(R.id.list_header_title);
			tv.setText(section);
		}

		return convertView;
	}
}
