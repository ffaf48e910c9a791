/*
 * Plain contact record with an id, a name and untyped ArrayList fields for phones and emails,
 * filled in by ContactAPISdk3. getFormattedName passes the name through Tool.sanitizeName.
 */
package com.welvono.kernel.contacts;

import com.welvono.kernel.tools.Tool;

import java.util.ArrayList;

public class Contact  {

	private String name;
	private String id;
	/**
	 * phones and emails stay null until they are set, and ContactAPISdk3 leaves them null when
	 * they are not loaded or loading fails, so callers must check for null.
	 */
	private ArrayList phones;
	private ArrayList emails;
	private ArrayList pending = new ArrayList();

	public final ArrayList getEmails() {
		return emails;
	}

	public final void setEmails(ArrayList emails) {
		this.emails = emails;
	}

	public final String getId() {
		return id;
	}
	public final void setId(String id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final ArrayList getPhones() {
		return phones;
	}

	public final void setPhones(ArrayList phones) {
		this.phones = phones;
	}

	@Override
	public String toString() {
		// Returns the raw name, which may be null.
		return this.name;
	}

	public final String getFormattedName() {
		return Tool.sanitizeName(this.name);
	}
}
