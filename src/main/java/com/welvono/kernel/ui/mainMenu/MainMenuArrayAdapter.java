/*
 * Binds MenuItem entries to list rows, putting each item's title, description and icon into the
 * row's views. A recycled view is reused, and one is inflated only when none is given.
 */
package com.welvono.kernel.ui.mainMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MainMenuArrayAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public MainMenuArrayAdapter(Context context, List list) {
        super(context, 2130903058, list);
        this.items = list;
        this.context = context;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(2130903058, null);
        }
        // A null item leaves the view as it is, so a recycled row would keep its previous content.
        MenuItem menuItem = (MenuItem) this.items.get(i);
        if (menuItem != null) {
            TextView textView = (TextView) view.findViewById(2131296257);
            if (textView != null) {
                textView.setText(menuItem.getTitle());
            }
            // The title and description views are optional in the layout, but the image view
            // lookup below is not null-checked, so the layout must contain it.
            textView = (TextView) view.findViewById(2131296324);
            if (textView != null) {
                textView.setText(menuItem.getDescription());
            }
            ((ImageView) view.findViewById(2131296256)).setImageDrawable(menuItem.getIcon());
        }
        return view;
    }
}
