package com.welvono.fsci.view.main.navigationDrawer;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Ties the action bar's app icon to the navigation drawer. The first time the user opens the
 * drawer, it is marked as learned so it is no longer opened at start. Each open or close rebuilds
 * the options menu, which depends on whether the drawer is open.
 */
class DrawerToggle extends ActionBarDrawerToggle {
    private final NavigationDrawerFragment fragment;
    private final DrawerLayout drawerLayout;

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
                 int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
        this.drawerLayout = drawerLayout;
    }

    /**
     * The app icon's item as ActionBarSherlock hands it: opens or closes the drawer, as the support
     * toggle does for a platform menu item.
     */
    boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home || !isDrawerIndicatorEnabled()) {
            return false;
        }
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (!fragment.isAdded()) {
            return;
        }
        ((SherlockFragmentActivity) fragment.getActivity()).supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded()) {
            return;
        }
        if (!fragment.userLearnedDrawer) {
            // The user opened the drawer: it is not opened automatically any more.
            fragment.userLearnedDrawer = true;
            PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                    .putBoolean("navigation_drawer_learned", true).commit();
        }
        ((SherlockFragmentActivity) fragment.getActivity()).supportInvalidateOptionsMenu();
    }
}
