/*
 * Menu row data for ThemeMenuArrayAdapter: a MyMenuItem plus a ThemeInfo and an optional icon URL.
 * Lombok generates the accessors, and equals and hashCode compare only these two fields.
 */
package com.welvono.fsci.view.main.theme;

import android.graphics.drawable.Drawable;

import com.welvono.fsci.model.ThemeInfo;
import com.welvono.fsci.view.MyMenuItem;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ThemeMenuItem extends MyMenuItem {
    private ThemeInfo component;
    private String iconUrl;

    public ThemeMenuItem(ThemeInfo component, String label, Drawable icon, String sublabel, int action) {
        super(label, icon, sublabel, action);
        setComponent(component);
    }

    /**
     * Passes a null Drawable, so the adapter loads the icon from iconUrl instead.
     */
    public ThemeMenuItem(ThemeInfo component, String label, String iconUrl, String sublabel, int action) {
        super(label, null, sublabel, action);
        setComponent(component);
        setIconUrl(iconUrl);
    }
}
