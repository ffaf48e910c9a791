/*
 * Reads and writes device contacts through Android's ContactsContract provider, reaching each
 * contract class and constant by reflection. loadContactsUri fills this instance's URI and
 * column-name fields, and every query depends on it having run first. queryContacts and getContact
 * call it while building their main query, and getPhoto and updatePhoto call it directly.
 * queryContacts walks the contacts table and runs separate phone and email queries for each
 * contact id. Failures in the reading methods are logged and turned into null results, and opened
 * cursors are closed through closeCursor.
 */
package com.welvono.kernel.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.welvono.kernel.tools.LOG;

import java.util.ArrayList;

public class ContactAPISdk5 extends ContactAPI
{

	/**
	 * Returns the contacts ordered by display name, or null if any step throws. Only rows whose
	 * has-phone-number value parses above zero are considered, so even with hasPhone false a
	 * contact without a number is skipped. throttle adds a 50 ms pause after each considered
	 * contact.
	 */
	@Override
	public final ContactList queryContacts(Context ctx, boolean hasPhone, boolean hasEmail, boolean throttle)
	{

		ContactList contacts = new ContactList();
		Cursor cursor = null;
		try
		{
			LOG.b("** Ouverture curseur (newContactList) **");
			// loadContactsUri runs while this argument is evaluated, so the column fields read
			// below are set before use; the last argument sorts by display name.
			cursor = ctx.getContentResolver().query(loadContactsUri(), null, null, null, displayNameColumn);
			if(cursor != null && cursor.getCount() > 0)
			{
				int i = cursor.getColumnIndex(idColumn);
				int j = cursor.getColumnIndex(displayNameColumn);
				do
				{
					// moveToNext at the top of each pass moves onto the first row from the initial
					// position and ends the loop after the last row.
					if(!cursor.moveToNext())
						break;
					String hasPhoneNumber = cursor.getString(cursor.getColumnIndex(hasPhoneNumberColumn));
					// A null or non-numeric value makes parseInt throw, which returns null for the
					// whole call.
					if(Integer.parseInt(hasPhoneNumber) > 0)
					{
						Contact contact = new Contact();
						String id = cursor.getString(i);
						contact.setId(id);
						// A missing display name is stored as "?".
						if(cursor.getString(j) != null)
							contact.setName(cursor.getString(j));
						else
							contact.setName("?");
						if(hasEmail)
							contact.setEmails(getEmailAddresses(ctx, id));
						if(hasPhone)
							contact.setPhones(getPhoneNumbers(ctx, id));
						// Example: with hasPhone true and a phone query that returned null or an
						// empty list, the contact is dropped; with hasPhone false it is added
						// without looking at phones.
						if(!hasPhone || contact.getPhones() != null && contact.getPhones().size() > 0)
							contacts.addContact(contact);
						if(throttle)
							SystemClock.sleep(50L);
					}
				} while(true);
			}
		}
		catch(Exception e)
		{
			LOG.a("err newContactList", e);
			return null;
		}
		finally
		{
			// Runs whether the loop ends normally or throws.
			if(cursor != null && !cursor.isClosed())
				closeCursor(cursor, "newContactList");
		}
		return contacts;
	}

	/**
	 * Returns every phone row of the contact as Phone(number, type), an empty list when there are
	 * none, or null if the query or a read throws. It reads phoneUri and the phone column fields,
	 * so loadContactsUri must have run first.
	 */
	private ArrayList getPhoneNumbers(Context context, String contactId)
	{
		Cursor cursor = null;
		try
		{
			ArrayList phones = new ArrayList();
			LOG.b("** Ouverture curseur (getPhoneNumbers) **");
			cursor = context.getContentResolver().query(phoneUri, null,
			                                            (new StringBuilder()).append(phoneContactIdColumn).
					                                            append(" = ?").toString(), new String[] { contactId },
			                                            null);
			// The loop condition advances the cursor and the update step adds the current row, so
			// the body is empty.
			for(; cursor.moveToNext(); phones.add(new Phone(cursor.getString(cursor.getColumnIndex(phoneNumberColumn)),
			                                                cursor.getString(cursor.
					                                                                 getColumnIndex(phoneTypeColumn)))));
			// Closed here on success; the finally block then sees it closed and skips a second
			// close.
			closeCursor(cursor, "getPhoneNumbers");
			ArrayList result = phones;
			return result;
		}
		catch(Exception exception)
		{
			LOG.a("err getPhoneNumbers", exception);
		}
		finally
		{
			if(cursor != null && !cursor.isClosed())
				closeCursor(cursor, "getPhoneNumbers");
		}
		return null;
	}

	/**
	 * Same as getPhoneNumbers for email rows, built as Email(address, type); here the cursor is
	 * closed only in finally.
	 */
	private ArrayList getEmailAddresses(Context context, String contactId)
	{
		Cursor cursor = null;
		try
		{
			ArrayList emails = new ArrayList();
			LOG.b("** Ouverture curseur (getEmailAddresses) **");
			cursor = context.getContentResolver().query(emailUri, null,
			                                            (new StringBuilder()).append(emailContactIdColumn).
					                                            append(" = ?").toString(), new String[] { contactId },
			                                            null);
			for(; cursor.moveToNext(); emails.add(new Email(cursor.getString(cursor.getColumnIndex(emailDataColumn)),
			                                                cursor.getString(cursor.
					                                                                 getColumnIndex(emailTypeColumn)))));
			ArrayList result = emails;
			return result;
		}
		catch(Exception exception)
		{
			LOG.a("err getEmailAddresses", exception);
		}
		finally
		{
			if(cursor != null && !cursor.isClosed())
				closeCursor(cursor, "getEmailAddresses");
		}
		return null;
	}

	/**
	 * Sets the URI and column-name fields and returns the contacts content URI. Each class is
	 * resolved in its own try, so a failing group leaves its own fields unchanged while later
	 * groups still load; if the first group fails the returned URI is null.
	 */
	private Uri loadContactsUri()
	{
		Uri uri = null;
		try
		{
			Class<?> contactsClass = Class.forName("android.provider.ContactsContract$Contacts");
			uri = (Uri)contactsClass.getField("CONTENT_URI").get(null);
			// For static fields Field.get ignores its argument, so the object passed in these
			// calls has no effect.
			displayNameColumn = (String)contactsClass.getField("DISPLAY_NAME").get(displayNameColumn);
			idColumn = (String)contactsClass.getField("_ID").get(idColumn);
			hasPhoneNumberColumn = (String)contactsClass.getField("HAS_PHONE_NUMBER").get(hasPhoneNumberColumn);
		}
		catch(Exception exception) { exception.printStackTrace(); }
		try
		{
			Class<?> phoneClass = Class.forName("android.provider.ContactsContract$CommonDataKinds$Phone");
			phoneUri = (Uri)phoneClass.getField("CONTENT_URI").get(uri);
			phoneContactIdColumn = (String)phoneClass.getField("CONTACT_ID").get(phoneContactIdColumn);
			phoneNumberColumn = (String)phoneClass.getField("NUMBER").get(phoneNumberColumn);
			phoneTypeColumn = (String)phoneClass.getField("TYPE").get(phoneTypeColumn);
		}
		catch(Exception exception) { exception.printStackTrace(); }
		try
		{
			Class<?> emailClass = Class.forName("android.provider.ContactsContract$CommonDataKinds$Email");
			emailUri = (Uri)emailClass.getField("CONTENT_URI").get(uri);
			emailContactIdColumn = (String)emailClass.getField("CONTACT_ID").get(phoneContactIdColumn);
			emailDataColumn = (String)emailClass.getField("DATA").get(emailDataColumn);
			emailTypeColumn = (String)emailClass.getField("TYPE").get(phoneTypeColumn);
		}
		catch(Exception exception) { exception.printStackTrace(); }
		try
		{
			Class<?> dataClass = Class.forName("android.provider.ContactsContract$Data");
			dataContactIdColumn = (String)dataClass.getField("CONTACT_ID").get(dataContactIdColumn);
			mimeTypeColumn = (String)dataClass.getField("MIMETYPE").get(mimeTypeColumn);
			dataUri = (Uri)dataClass.getField("CONTENT_URI").get(dataUri);
		}
		catch(Exception exception) { exception.printStackTrace(); }
		try
		{
			Class<?> photoClass = Class.forName("android.provider.ContactsContract$CommonDataKinds$Photo");
			photoMimeType = (String)photoClass.getField("CONTENT_ITEM_TYPE").get(photoMimeType);
			photoColumn = (String)photoClass.getField("PHOTO").get(photoColumn);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		return uri;
	}

	/**
	 * Returns the blob of the first data row for the contact with the photo MIME type, or null if
	 * no row matches or anything throws.
	 */
	@Override
	public final byte[] getPhoto(Context context, String contactId)
	{
		Cursor cursor = null;
		try
		{
			// Called for its side effect of setting dataUri and the data and photo column fields
			// used below.
			loadContactsUri();
			String selection = (new StringBuilder()).append(dataContactIdColumn).append(" = ? AND ").append(mimeTypeColumn).append(" = ?").toString();
			String selectionArgs[] = { contactId, photoMimeType };
			LOG.b("** Ouverture curseur (getData) **");
			cursor = context.getContentResolver().query(dataUri, null, selection, selectionArgs, null);
			byte photo[] = null;
			if(cursor.moveToFirst())
				photo = cursor.getBlob(cursor.getColumnIndex(photoColumn));
			byte result[] = photo;
			return result;
		}
		catch(Exception exception)
		{
			LOG.a("err getData", exception);
		}
		finally
		{
			if(cursor != null && !cursor.isClosed())
				closeCursor(cursor, "getData");
		}
		return null;
	}

	/**
	 * Writes the photo into the contact's existing photo rows and returns the resolver's
	 * updated-row count, so 0 when no photo row exists. Returns -1 without touching the provider
	 * for a null id, the ids "-1" or "-2", or a null photo. Nothing is caught here, so resolver
	 * exceptions reach the caller.
	 */
	@Override
	public final int updatePhoto(Context context, String contactId, byte photo[])
	{
		if(contactId == null || contactId.equals("-1") || contactId.equals("-2") || photo == null)
			return -1;
		LOG.b(String.format("Appel de setData sur %s", new Object[] { contactId }));
		loadContactsUri();
		String selection = (new StringBuilder()).append(dataContactIdColumn).append(" = ? AND ").append(mimeTypeColumn).append(" = ?").toString();
		String selectionArgs[] = { contactId, photoMimeType };
		ContentValues contentvalues = new ContentValues();
		contentvalues.put(photoColumn, photo);
		int i = context.getContentResolver().update(dataUri, contentvalues, selection, selectionArgs);
		return i;
	}

	/**
	 * Also refreshes every field loadContactsUri sets.
	 */
	@Override
	public final Uri getContentUri()
	{
		return loadContactsUri();
	}

	/**
	 * Looks up one contact by id and returns it with name and phones but no emails; null for a
	 * null id, no match, or any failure.
	 */
	@Override
	public final Contact getContact(Context context, String contactId)
	{
		if(contactId == null)
			return null;
		Cursor cursor = null;
		try
		{
			LOG.b("** Ouverture curseur (getContactById) **");
			cursor = context.getContentResolver().query(loadContactsUri(), null,
			                                            (new StringBuilder()).append(idColumn).append(" = ?").toString(),
			                                            new String[] { contactId }, displayNameColumn);
			Contact found = null;
			// Only the first row is used; a null cursor throws here and ends in the catch, giving
			// null.
			if(cursor.getCount() > 0)
			{
				int i = cursor.getColumnIndex(idColumn);
				int j = cursor.getColumnIndex(displayNameColumn);
				cursor.moveToNext();
				Contact contact = new Contact();
				String id = cursor.getString(i);
				contact.setId(id);
				if(cursor.getString(j) == null)
					contact.setName("?");
				else
					contact.setName(cursor.getString(j));
				contact.setPhones(getPhoneNumbers(context, id));
				found = contact;
			}
			Contact result = found;
			return result;
		}
		catch(Exception exception)
		{
			LOG.a("err getContactById", exception);
		}
		finally
		{
			if(cursor != null && !cursor.isClosed())
				closeCursor(cursor, "getCopntactById");
		}
		return null;
	}

	/**
	 * Logs which method is closing before closing the cursor.
	 */
	private static void closeCursor(Cursor cursor, String caller)
	{
		LOG.b((new StringBuilder()).append("** FERMETURE CURSEUR ** (").append(caller).append(")").toString());
		cursor.close();
	}

	/**
	 * These names and URIs stay null until loadContactsUri sets them.
	 */
	private String displayNameColumn;
	private String dataContactIdColumn;
	private String mimeTypeColumn;
	private String photoMimeType;
	private String idColumn;
	private String hasPhoneNumberColumn;
	private Uri phoneUri;
	private String phoneContactIdColumn;
	private String phoneNumberColumn;
	private String phoneTypeColumn;
	private Uri emailUri;
	private String emailContactIdColumn;
	private String emailDataColumn;
	private String emailTypeColumn;
	private Uri dataUri;
	private String photoColumn;
}
