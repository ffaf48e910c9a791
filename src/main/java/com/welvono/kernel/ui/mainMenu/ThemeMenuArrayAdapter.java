/*
 * Binds the MenuItem entries that ThemeMenu builds to list rows, putting each item's title,
 * description and icon into the row's views. Rows come from the second layout resource, because
 * getView is overridden and inflates its own layout. getItems returns the same list object passed
 * in, so clicks can map a position back to its item.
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

public class ThemeMenuArrayAdapter extends ArrayAdapter {
    private final Context context;
    private final List items;

    public ThemeMenuArrayAdapter(Context context, List list) {
        super(context, 2130903058, list);
        this.items = list;
        this.context = context;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(2130903067, null);
        }
        // A null item leaves the view as it is; a recycled row would then keep the content it
        // showed before.
        MenuItem menuItem = (MenuItem) this.items.get(i);
        if (menuItem != null) {
            TextView textView = (TextView) view.findViewById(2131296257);
            if (textView != null) {
                textView.setText(menuItem.getTitle());
            }
            // The title and description views may be absent, but the image view lookup below is
            // not null-checked, so the layout must contain it.
            textView = (TextView) view.findViewById(2131296324);
            if (textView != null) {
                textView.setText(menuItem.getDescription());
            }
            ((ImageView) view.findViewById(2131296256)).setImageDrawable(menuItem.getIcon());
        }
        return view;
    }

    public final List getItems() {
        return this.items;
    }
}
