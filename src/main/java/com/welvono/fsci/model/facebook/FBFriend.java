/*
 * Carries one friend's uid, mail, name and pic_square strings, with Lombok @Data supplying
 * getters, setters, equals, hashCode and toString.
 */
package com.welvono.fsci.model.facebook;

import lombok.Data;

@Data
public class FBFriend {
	private String uid;
	private String mail;
        private String name;
	private String pic_square;
	
	public FBFriend(String uid, String mail, String name, String pic_square) {
		super();
		this.uid = uid;
		this.mail = mail;
                this.name = name;
		this.pic_square = pic_square;
	}
	
}
