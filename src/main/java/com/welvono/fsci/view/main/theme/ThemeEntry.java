/*
 * Row data for ThemeItemAdapter: a MenuItem2 plus a ThemeInfo2 and an optional remote icon URL.
 * Lombok generates the accessors, and equals and hashCode over these two fields only, ignoring the
 * inherited label and icon.
 */
package com.welvono.fsci.view.main.theme;

import android.graphics.drawable.Drawable;

import com.welvono.fsci.model.ThemeInfo2;
import com.welvono.fsci.view.MenuItem2;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ThemeEntry extends MenuItem2 {
    private ThemeInfo2 component;
    private String iconUrl;

    public ThemeEntry(ThemeInfo2 component, String label, Drawable icon, String sublabel, int action) {
        super(label, icon, sublabel, action);
        setComponent(component);
    }

    /**
     * Passes a null Drawable, so the adapter falls through to loading iconUrl.
     */
    public ThemeEntry(ThemeInfo2 component, String label, String iconUrl, String sublabel, int action) {
        super(label, null, sublabel, action);
        setComponent(component);
        setIconUrl(iconUrl);
    }

    /**
     * MenuItem2 declares canEqual public; Lombok's own would be protected, which may not override it.
     */
    @Override
    public boolean canEqual(Object other) {
        return other instanceof ThemeEntry;
    }

    /**
     * Prints only the component and iconUrl, not the inherited fields.
     */
    @Override
    public String toString() {
        return "ThemeMenuItem(component=" + getComponent() + ", iconUrl=" + getIconUrl() + ")";
    }
}
