/*
 * Holds contacts in insertion order in an untyped list; getContacts returns that same list, not a
 * copy.
 */
package com.welvono.kernel.contacts;

import java.util.ArrayList;

public class ContactList {
	private ArrayList contacts;
	
	public ContactList(){
		this.contacts = new ArrayList();
	}
	
	public final ArrayList getContacts(){
		return this.contacts;
	}
	
	// Ajoute un contact à la liste
	public final void addContact(Contact contact){
		contacts.add(contact);
	}

}
