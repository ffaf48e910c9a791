/*
 * Pairs an album name with its aid; Lombok @Data generates the accessors, equality and toString.
 */
package com.welvono.fsci.model.facebook;

import lombok.Data;

@Data
public class FBAlbum {
	private String name;
	private String aid;
	
	public FBAlbum(String name, String aid) {
		super();
		this.aid = aid;
		this.name = name;
	}
}
