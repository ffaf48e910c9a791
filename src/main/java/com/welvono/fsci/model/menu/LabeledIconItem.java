/*
 * Menu entry pairing a label and icon with an int action; only getters are generated, so the
 * fields can't be reassigned through setters.
 */
package com.welvono.fsci.model.menu;

import android.graphics.drawable.Drawable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class LabeledIconItem {
	private String label;
	private Drawable icon;
	private int action;
	
	public LabeledIconItem(String label, Drawable icon, int action) {
		super();
		this.label = label;
		this.icon = icon;
		this.action = action;
	}

	// Printed with the same text form as MyMenuItem
	@Override
	public String toString() {
		// The text names MyMenuItem, yet Lombok's equals and hashCode still compare all three
		// fields.
		return "MyMenuItem(label=" + getLabel() + ", icon=" + getIcon() + ", action=" + getAction() + ")";
	}
}
