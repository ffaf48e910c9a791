/*
 * Abstract contact access whose implementation is chosen at runtime. getInstance checks whether
 * the platform has ContactsContract and creates ContactAPISdk5 or ContactAPISdk3 by class name.
 * getContactList simply delegates to queryContacts.
 */
package com.welvono.kernel.contacts;

import android.content.Context;
import android.net.Uri;

public abstract class ContactAPI {
	
	private static ContactAPI instance;

	
	public abstract Contact getContact(Context context, String contactId);
	public abstract ContactList queryContacts(Context context, boolean loadPhones, boolean loadEmails, boolean sleep);
	public abstract byte[] getPhoto(Context context, String contactId);
	public abstract int updatePhoto(Context context, String contactId, byte[] photoData);
	public abstract Uri getContentUri();
	
	public final ContactList getContactList(Context context, boolean loadPhones, boolean loadEmails, boolean sleep) {
		return queryContacts(context, loadPhones, loadEmails, sleep);
	}

	// Uses the ContactsContract implementation when the platform provides it
	public static ContactAPI getInstance() {
		String className;
		// Class.forName throws ClassNotFoundException when ContactsContract is absent, and that
		// selects the Sdk3 class.
		try {
			Class.forName("android.provider.ContactsContract");
			className = "com.welvono.kernel.contacts.ContactAPISdk5";
		} catch (ClassNotFoundException ex) {
			className = "com.welvono.kernel.contacts.ContactAPISdk3";
		}

		// Each call creates a fresh instance by reflection and overwrites the static field. Any
		// failure, such as a missing class or no public no-argument constructor, is rethrown as an
		// IllegalStateException.
		try {
			Class clazz = Class.forName(className);
			Class subclass = clazz.asSubclass(ContactAPI.class);
			instance = (ContactAPI) subclass.newInstance();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
		return instance;
	}

}
