package com.welvono.fsci.view.main.navigationDrawer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the tapped row of the navigation drawer.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    private final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
