/*
 * Menu entry data; Lombok generates accessors and a constructor taking label, icon, sublabel and
 * action in order.
 */
package com.welvono.fsci.view;

import android.graphics.drawable.Drawable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MyMenuItem {
	private String label;
	private Drawable icon;
	private String sublabel;
	private int action;

}
