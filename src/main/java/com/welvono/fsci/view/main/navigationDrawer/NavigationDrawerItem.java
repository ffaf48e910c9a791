package com.welvono.fsci.view.main.navigationDrawer;

import android.content.Context;

/**
 * One row of the navigation drawer: a section header (a title only, no id) or an item with the
 * id the activity switches on, a title and an icon.
 */
public class NavigationDrawerItem {

    /**
     * The id of a section header, which matches no item of the activity's switch.
     */
    private static final int NO_ID = -1;

    private final int id;
    private final String title;
    private final boolean header;
    private final int iconRes;

    public NavigationDrawerItem(Context context, int titleRes, boolean header) {
        this(context, NO_ID, titleRes, header, 0);
    }

    public NavigationDrawerItem(Context context, int id, int titleRes, boolean header, int iconRes) {
        this.id = id;
        this.title = context.getString(titleRes);
        this.header = header;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHeader() {
        return header;
    }

    public int getIconRes() {
        return iconRes;
    }
}
