package com.welvono.fsci.view.main.navigationDrawer;

/**
 * Callbacks interface that all activities using the navigation drawer fragment must implement.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected, with the item's id.
     */
    void onNavigationDrawerItemSelected(int id);
}
