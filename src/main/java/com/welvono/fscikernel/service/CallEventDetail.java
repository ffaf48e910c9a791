package com.welvono.fscikernel.service;

import android.graphics.Bitmap;

/**
 * Holder for one call event. name and visible use accessors and start as null and false; the other
 * fields are public.
 */
public class CallEventDetail{

	public String number;
	public Bitmap photo;
	public boolean hidden;
	public String label;
	public String displayName;
	private String name	=	null;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isVisible() {
		return visible;
	} 
	
	private boolean visible;

}
