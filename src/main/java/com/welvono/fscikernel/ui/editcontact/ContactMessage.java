package com.welvono.fscikernel.ui.editcontact;

/**
 * Pairs a contact name with a second string. ArrayListContactAdapter stores the contact id as
 * message.
 */
public class ContactMessage {

	/**
	 * The name of the person
	 */
	private String name;

	private String message;

	public ContactMessage(String name, String message) {
		this.name = name;
		this.message = message;
	}

	/**
	 * Get contact name.
	 * 
	 * @return the contact name
	 */
	public final String getName() {
		return name;
	}

	public final String getMessage() {
		return message;
	}
}
