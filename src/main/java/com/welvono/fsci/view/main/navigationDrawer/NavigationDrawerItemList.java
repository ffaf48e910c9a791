package com.welvono.fsci.view.main.navigationDrawer;

import java.util.ArrayList;

/**
 * The rows of the navigation drawer, in display order.
 */
public class NavigationDrawerItemList extends ArrayList<NavigationDrawerItem> {
}
