package com.welvono.fsci.view.main.navigationDrawer;

/**
 * Syncs the drawer indicator with the drawer's state once the layout has been restored.
 */
class DrawerOpenRunnable implements Runnable {
    private final NavigationDrawerFragment fragment;

    DrawerOpenRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
