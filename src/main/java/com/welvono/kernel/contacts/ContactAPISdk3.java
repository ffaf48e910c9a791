/*
 * Reads and writes contacts through the legacy android.provider.Contacts tables. queryContacts
 * walks People rows ordered by display name and, for each row, calls loadPhones and loadEmails,
 * each of which runs its own query filtered by PERSON_ID. getContact does the same for a single
 * id. Every query closes its cursor in finally, and read failures become a null result instead of
 * an exception.
 */
package com.welvono.kernel.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.provider.Contacts;

import com.welvono.kernel.tools.LOG;

import java.util.ArrayList;

public class ContactAPISdk3 extends ContactAPI {

	@Override
	public final ContactList queryContacts(Context context, boolean loadPhones, boolean loadEmails, boolean sleep) { 
		Cursor cur = null;
		ContactList cl = null;
		try {
			cl = new ContactList();
			cur = context.getContentResolver().query(Contacts.People.CONTENT_URI, null, null, null, Contacts.PeopleColumns.DISPLAY_NAME);
			// A null cursor makes getCount throw, which lands in the outer catch, so the whole
			// list becomes null.
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					Contact contact = new Contact();
					String id = cur.getString(cur.getColumnIndex(BaseColumns._ID));
					contact.setId(id);
					if (cur.getString(cur.getColumnIndex(Contacts.PeopleColumns.DISPLAY_NAME)) == null) {
						contact.setName("?");
					} else {
						contact.setName(cur.getString(cur.getColumnIndex(Contacts.PeopleColumns.DISPLAY_NAME)));
					}
					// Only rows whose PRIMARY_PHONE_ID parses to a positive number are kept. A
					// null or non-numeric value throws NumberFormatException, which is logged and
					// skips just that row.
					String hasPhone = cur.getString(cur.getColumnIndex(Contacts.People.PRIMARY_PHONE_ID));
					try {
						if (Integer.parseInt(hasPhone) > 0) {
							if (loadEmails)
								contact.setEmails(loadEmails(context, id));
							if (loadPhones)
								contact.setPhones(loadPhones(context, id));
			                // Without loadPhones every qualifying contact is added. With
			                // loadPhones, a contact is added only if its phone list is non-empty,
			                // so a failed lookup (null) also drops it.
			                if (!loadPhones) {
			                	cl.addContact(contact);
			                } else {
				                if (contact.getPhones() != null && contact.getPhones().size() > 0) {
				                	cl.addContact(contact);
				                }
			                }
							// Pauses 50 ms after each qualifying row, so 200 such contacts add
							// about 10 seconds.
							if (sleep) SystemClock.sleep(50);
						}
					} catch (Exception e) {
						LOG.error("err ds newcontactList", e);
					}
				}
		}
		} catch (Exception e) { 
			// A failure outside the per-row catch discards the partial list and returns null.
			LOG.error("erreur newContactList", e); 
			return null; 
		
		} finally {
			if (cur != null && !cur.isClosed()) cur.close();
		}
		return cl;
	}

	/**
	 * Returns one person's phones as Phone(number, type) objects. The result is an empty list when
	 * none match and null when the query fails, so callers can tell "no phones" apart from an
	 * error.
	 */
	private static ArrayList loadPhones(Context context, String id) {
		Cursor cur = null;
		ArrayList phones = null;
		try {
			phones = new ArrayList();
			String[] args = new String[] {id};
			cur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI, null, Contacts.Phones.PERSON_ID + " = ?", args, null);
			while (cur.moveToNext()) {
				Phone phone = new Phone(cur.getString(cur.getColumnIndex(Contacts.PhonesColumns.NUMBER)), cur.getString(cur.getColumnIndex(Contacts.PhonesColumns.TYPE)));
				phones.add(phone);
			}
		} catch (Exception e) { 
			LOG.error("erreur getPhoneNumbers", e); 
			return null; 
		}
		finally {
			if (cur != null && !cur.isClosed()) cur.close();
		}
		return phones;
	}

    /**
     * Works like loadPhones but reads email rows, building each Email from the ContactMethods DATA
     * and TYPE columns; it also returns an empty list for no match and null on failure.
     */
    private static ArrayList loadEmails(Context context, String id) {
	Cursor cur = null;
	ArrayList emails = null;
	try {
	    emails = new ArrayList();
	    String[] args = new String[] {id};

	    cur = context.getContentResolver().query(
		    Contacts.ContactMethods.CONTENT_EMAIL_URI,
		    null,
		    Contacts.ContactMethods.PERSON_ID + " = ?",
		    args,
		    null);

	    while (cur.moveToNext()) {
		Email email = new Email(
			cur.getString(cur.getColumnIndex(Contacts.ContactMethodsColumns.DATA)),
			cur.getString(cur.getColumnIndex(Contacts.ContactMethodsColumns.TYPE)));

		emails.add(email);
	    }
	} catch (Exception e) { 
		LOG.error("erreur getEmailAddresses", e); 
		return null; 
	} 
	finally {
		if (cur != null && !cur.isClosed()) cur.close();
	}

	return emails;
    }
    
    
    /**
     * Returns the blob from the first photo row for the person, or null when there is no row or
     * the query fails.
     */
    @Override
    public final byte[] getPhoto(Context context, String id) {
		byte[] data = null;
		Cursor cur = null;
		try {
			String[] args = new String[] {id};
			cur = context.getContentResolver().query(Contacts.Photos.CONTENT_URI, null, Contacts.Photos.PERSON_ID + " = ?", args, null);
			if (cur.moveToFirst()) {
				data = cur.getBlob(cur.getColumnIndex(Contacts.Photos.DATA));
			}
		} catch (Exception e) { LOG.error("err getData", e); return null; }
		finally {
			if (cur != null && !cur.isClosed()) cur.close();
		}
		return data;
	}


    /**
     * Returns the number of rows updated, or -1 without touching the provider when the id or data
     * is null. A non-numeric contactId makes Long.valueOf throw NumberFormatException, which is
     * not caught here.
     */
    @Override
    public final int updatePhoto(Context context, String contactId, byte[] data) {
	    	int result=-1;
	    	
	    	if (contactId!=null && data!=null) {
	    		Uri pictureUri = ContentUris.withAppendedId(Contacts.Photos.CONTENT_URI, Long.valueOf(contactId));		    			
				ContentValues values = new ContentValues();
				values.put(Contacts.Photos.DATA, data);			
				result=context.getContentResolver().update(pictureUri, values, null, null);
	    	}
	    	return result;
    }

    @Override
    public final Uri getContentUri() {
    	return Contacts.CONTENT_URI;
    }
    
  
	@Override
	public final Contact getContact(Context context, String contactId) {

		if (contactId == null) return null;
 
		Contact contact = null;
		Cursor cur = null;
		try { 
			// Only the first matching row is used. Emails are always loaded, but phones only when
			// the primary phone id is positive. Any exception outside the inner catch yields null.
			cur = context.getContentResolver().query(Contacts.People.CONTENT_URI, null, "people._id = ?", new String[] {contactId}, Contacts.PeopleColumns.DISPLAY_NAME);
			if (cur.getCount() > 0) {
				String id = "", hasPhone = "";
				cur.moveToNext();
				contact = new Contact();
				id = cur.getString(cur.getColumnIndex(Contacts.People._ID));
				contact.setId(id);
				if (cur.getString(cur.getColumnIndex(Contacts.PeopleColumns.DISPLAY_NAME)) == null) {
					contact.setName("?");
				} else {
					contact.setName(cur.getString(cur.getColumnIndex(Contacts.PeopleColumns.DISPLAY_NAME)));
				}
				hasPhone = cur.getString(cur.getColumnIndex(Contacts.People.PRIMARY_PHONE_ID));
				contact.setEmails(loadEmails(context, id));

				// A null or non-numeric primary phone id is swallowed here, leaving phones null
				// while the contact is still returned.
				try {
					if (Integer.parseInt(hasPhone) > 0) 
						contact.setPhones(loadPhones(context, id));
				} catch (Exception e) {
					//do nothing
				} 
			}	
		} catch (Exception e) {
			contact = null;
		} finally {
			if (cur != null && !cur.isClosed()) cur.close();
		}
		return contact;
	}

	    
}
