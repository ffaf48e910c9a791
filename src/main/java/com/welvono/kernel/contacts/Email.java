/*
 * Pairs an email address with its type string; only the address has a getter.
 */
package com.welvono.kernel.contacts;

public class Email {
	  private String type;
	  private String address;
	  
	  public Email (String address, String type) {
	    this.address = address;
	    this.type = type;
	  }

	  public final String getAddress() {
	    return address;
	  }

}
