/*
 * Holds four strings for one friend entry (uid, mail, name and pic_square), set by the constructor
 * and exposed through Lombok accessors.
 */
package com.welvono.fsci.model.a;

import lombok.Data;

@Data
public class FBFriend2 {

	private String uid;
	private String mail;
	private String name;
	private String pic_square;

	public FBFriend2(String uid, String mail, String name, String pic_square) {
		super();
		this.uid = uid;
		this.mail = mail;
		this.name = name;
		this.pic_square = pic_square;
	}

	@Override
	public String toString() {
		return "FBFriend(uid=" + getUid() + ", mail=" + getMail() + ", name=" + getName() + ", pic_square="
				+ getPic_square() + ")";
	}

}
