/*
 * Holds a name and an aid string, with Lombok-generated accessors, equality and hashing.
 */
package com.welvono.fsci.model.a;

import lombok.Data;

@Data
public class FBAlbum2 {

	private String name;
	private String aid;

	public FBAlbum2(String name, String aid) {
		this.aid = aid;
		this.name = name;
	}

	@Override
	public String toString() {
		return "FBAlbum(name=" + getName() + ", aid=" + getAid() + ")";
	}

}
