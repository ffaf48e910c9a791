package com.welvono.fsci.view.main.navigationDrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvalix.fsci.R;

/**
 * Shows the drawer's rows: section headers and items with their icon.
 */
public class NavigationDrawerAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private final LayoutInflater inflater;
    private final NavigationDrawerItemList items;

    public NavigationDrawerAdapter(Context context, NavigationDrawerItemList items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Header rows cannot be clicked.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationDrawerItem item = items.get(position);
        View v = convertView;
        if (item.isHeader()) {
            if (v == null) {
                v = inflater.inflate(R.layout.navigation_drawer_header, parent, false);
            }
        } else {
            if (v == null) {
                v = inflater.inflate(R.layout.navigation_drawer_item, parent, false);
            }
            ((ImageView) v.findViewById(R.id.navigation_drawer_icon)).setImageResource(item.getIconRes());
        }
        ((TextView) v.findViewById(R.id.navigation_drawer_title)).setText(item.getTitle());
        return v;
    }
}
