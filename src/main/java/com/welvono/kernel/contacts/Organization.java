/*
 * Holds a title and department, both starting as empty strings.
 */
package com.welvono.kernel.contacts;

public class Organization {

	private String title;
	private String department;
	
	public Organization(){
		title = "";
		department = "";
	}
}
