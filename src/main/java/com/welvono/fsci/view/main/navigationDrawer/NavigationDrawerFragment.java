package com.welvono.fsci.view.main.navigationDrawer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.renvalix.fsci.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends SherlockFragment {

    /**
     * Shared preference tracking whether the user has already learned about the drawer.
     */
    private static final String NAVIGATION_DRAWER_LEARNED = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    DrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View fragmentContainerView;

    private int currentSelectedPosition = 0;
    private boolean fromSavedInstanceState;
    boolean userLearnedDrawer;

    private NavigationDrawerAdapter adapter;

    private NavigationDrawerItemList items = null;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false, so on a fresh install setUp opens the drawer once to show it to the
        // user.
        userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean
                (NAVIGATION_DRAWER_LEARNED, false);

        // After a restore, the saved position is reused and the drawer is not opened
        // automatically.
        if (savedInstanceState != null) {
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            fromSavedInstanceState = true;
        }

        // Select either the default item (0) or the last selected item.
        selectItem(currentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
        // Re-checks the remembered row when the view is recreated.
        drawerListView.setItemChecked(currentSelectedPosition, true);
        return drawerListView;
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the DrawerLayout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, NavigationDrawerItemList items, int defaultItemPosition) {
        // Needs the list view already inflated and callbacks already set; otherwise setAdapter or
        // the callback call throws NullPointerException.
        this.items=items;
        this.adapter = new NavigationDrawerAdapter(getActionBar().getThemedContext(),items);
        drawerListView.setAdapter(adapter);
        // The default value is passed as an item id directly. selectItem, by contrast, maps a list
        // position to an id through the adapter.
        if (fromSavedInstanceState && !((NavigationDrawerItem) adapter.getItem(currentSelectedPosition)).isHeader()) {
            this.callbacks.onNavigationDrawerItemSelected(((NavigationDrawerItem) adapter.getItem(currentSelectedPosition)).getId());
        } else {
            this.callbacks.onNavigationDrawerItemSelected(defaultItemPosition);
        }

        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new DrawerToggle(
                this,
                getActivity(),
                drawerLayout,
                R.drawable.ic_drawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!userLearnedDrawer && !fromSavedInstanceState) {
            // Opens the drawer only if the user has not yet learned it and the state was not
            // restored.
            this.drawerLayout.openDrawer(fragmentContainerView);
        }

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new DrawerOpenRunnable(this));

        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * position is a list row. Each guard lets this run before the view, layout or adapter exist;
     * then it only records the position.
     */
    void selectItem(int position) {
        currentSelectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
        }
        if (callbacks != null && adapter!=null) {
            // The row at position must hold a NavigationDrawerItem, or the cast throws.
            callbacks.onNavigationDrawerItemSelected(((NavigationDrawerItem) adapter.getItem(position)).getId());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the interface the host activity must implement.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, selectItem stops calling back into the activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back when state is restored.
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app context in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (drawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at each menu item, so the app icon opens and
        // closes the drawer.
        if(drawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        // Handle action buttons
        if(item.getItemId()==R.id.action_example){
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context',
     * rather than just what's in the current screen.
     */
    private void showGlobalContextActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.app_name);
    }

    private ActionBar getActionBar() {
        // The host activity must be of this type, or the cast throws ClassCastException.
        return ((SherlockFragmentActivity) getActivity()).getSupportActionBar();
    }

}
