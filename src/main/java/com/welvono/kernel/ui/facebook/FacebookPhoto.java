/*
 * Holds a photo's url, read directly by ImageAdapter, and its id; the constructor takes the url
 * first.
 */
package com.welvono.kernel.ui.facebook;

public class FacebookPhoto {

	private String id;
	String url;

	public final String getId() {
		return this.id;
	}

	public FacebookPhoto(String url, String id) {
		super();
		this.id = id;
		this.url = url;
	}

}
