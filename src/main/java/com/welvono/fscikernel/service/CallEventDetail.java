package com.welvono.fscikernel.service;

import android.graphics.Bitmap;

/**
 * Holder for one call event. name, visible, unknown and videoPath use accessors and start as null
 * and false; the other fields are public.
 */
public class CallEventDetail{

	public String phoneNumber;
	public Bitmap picture;
	public boolean hidden;
	public String label;
	public String displayName;
	public String contactName;
	public String message;
	public boolean outgoingCall;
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

	private boolean unknown;
	private String videoPath;

	public final void setUnknown(boolean unknown) {
		this.unknown = unknown;
	}

	public final boolean isUnknown() {
		return unknown;
	}

	public final void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public final String getVideoPath() {
		return videoPath;
	}

}
