/*
 * Holds one menu entry as a label, an icon, a sub-label and an action code; Lombok's @Getter
 * generates the getters that equals, hashCode and toString read. Two entries count as equal when
 * all four values match, and hashCode mixes the same four values, so equal entries always hash
 * alike.
 */
package com.welvono.fsci.view;

import android.graphics.drawable.Drawable;

import lombok.Getter;

@Getter
public class MenuItem2 {
    private String label;
    private Drawable icon;
    private String sublabel;
    private int action;

    public MenuItem2(String label, Drawable icon, String sublabel, int action){
        this.label=label;
        this.icon=icon;
        this.sublabel=sublabel;
        this.action = action;

    }

    /**
     * equals asks the other object's canEqual, so a subclass that overrides this can refuse to
     * equal a plain MenuItem2 and keep equality symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof MenuItem2;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MenuItem2)) return false;
        MenuItem2 other = (MenuItem2) o;
        if (!other.canEqual(this)) return false;
        String thisLabel = getLabel();
        String otherLabel = other.getLabel();
        // A null label only equals another null label; otherwise String.equals decides. The same
        // null rule holds for the icon and sub-label below.
        if (thisLabel == null ? otherLabel != null : !thisLabel.equals(otherLabel)) return false;
        Drawable thisIcon = getIcon();
        Drawable otherIcon = other.getIcon();
        if (thisIcon == null ? otherIcon != null : !thisIcon.equals(otherIcon)) return false;
        String thisSublabel = getSublabel();
        String otherSublabel = other.getSublabel();
        if (thisSublabel == null ? otherSublabel != null : !thisSublabel.equals(otherSublabel)) return false;
        return getAction() == other.getAction();
    }

    @Override
    public int hashCode() {
        // Starting at 1 and multiplying by 31 before each field folds in the order of the fields;
        // a null field adds 0, so the label "a" and the label "b" give different hashes.
        int result = 1;
        String thisLabel = getLabel();
        result = result * 31 + (thisLabel == null ? 0 : thisLabel.hashCode());
        Drawable thisIcon = getIcon();
        result = result * 31 + (thisIcon == null ? 0 : thisIcon.hashCode());
        String thisSublabel = getSublabel();
        result = result * 31 + (thisSublabel == null ? 0 : thisSublabel.hashCode());
        result = result * 31 + getAction();
        return result;
    }

    @Override
    public String toString() {
        return "MyMenuItem(label=" + getLabel() + ", icon=" + getIcon() + ", sublabel=" + getSublabel() + ", action=" + getAction() + ")";
    }
}
