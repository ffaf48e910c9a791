/*
 * Pairs a phone number with its type string; only the number has a getter.
 */
package com.welvono.kernel.contacts;

public class Phone {
	private String number;
	private String type;
	
	
	public Phone(String number, String type){
		this.number = number;
		this.type = type;
	}
	
	public final String getNumber(){
		return number;
	}
	
	
}
