/*
 * Fills menu_item rows from a list of MenuItem objects. A recycled row is reused when the list
 * offers one, and a new row is inflated otherwise. Each row gets the item's title, description and
 * icon.
 */
package com.welvono.fscikernel.mainMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.fscikernel.R;

import java.util.List;

public class MainMenuArrayAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public MainMenuArrayAdapter(Context context, List objects) {
	super(context, R.layout.menu_item, objects);
	items = objects;
	this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	View view = null;

	if (convertView == null) {
	    LayoutInflater inflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The row is inflated with no parent, so the list attaches it.
	    view = inflater.inflate(R.layout.menu_item, null);

	} else
	    view = convertView;

	// The list must hold only MenuItem objects, or this cast throws. A null entry leaves a
	// recycled row showing its earlier content.
	MenuItem item = (MenuItem) items.get(position);
	if (item != null) {
	    TextView titleView = (TextView) view.findViewById(R.id.titre);

	    if (titleView != null) {
		titleView.setText(item.getTitle());
	    }

	    TextView descriptionView = (TextView) view
		    .findViewById(R.id.description);

	    if (descriptionView != null) {
		descriptionView.setText(item.getDescription());
	    }

	    ImageView imageView = (ImageView) view.findViewById(R.id.icone);
	    // Unlike the two text views, the icon view is used without a null check, so the row layout
	    // must contain it.
	    imageView.setImageDrawable(item.getIcon());

	}

	return view;
    }
}
