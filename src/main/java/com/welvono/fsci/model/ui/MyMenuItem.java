/*
 * Mutable menu entry holding a label, icon and int action; Lombok @Data generates getters,
 * setters, equals, hashCode and toString.
 */
package com.welvono.fsci.model.ui;

import android.graphics.drawable.Drawable;

import lombok.Data;

@Data
public class MyMenuItem {
	private String label;
	private Drawable icon;
	private int action;
	
	public MyMenuItem(String label, Drawable icon, int action) {
		super();
		this.label = label;
		this.icon = icon;
		this.action = action;
	}

}
