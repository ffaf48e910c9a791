/*
 * Holds a Facebook album's id and name, both set once by the constructor, which takes the id
 * first.
 */
package com.welvono.kernel.ui.facebook;

public class FacebookAlbum {

	private String name;
	private String id;

	public final String getId() {
		return this.id;
	}
	
	public final String getName() {
		return this.name;
	}

	public FacebookAlbum(String id, String name) {
		this.name = name;
		this.id = id;
	}
}
