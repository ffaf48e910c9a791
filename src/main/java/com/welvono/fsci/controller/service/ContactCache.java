/*
 * Reads contacts and their photos from the Android contacts provider, keeps a plain-text cache of
 * phone contacts in the app cache directory, and writes photo bytes back to raw contacts.
 * getCompiledContacts serves the cache file and falls back to loadContactsFromProvider when a
 * refresh is running, the file is empty or missing, or reading fails. A file older than five
 * minutes is deleted after reading and rebuilt on a CacheRefreshTask thread. The shared refreshing
 * flag is claimed with compareAndSet, so only one refresh is started from here at a time.
 */
package com.welvono.fsci.controller.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.GroupList;
import com.welvono.fsci.model.MiniContact;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads contacts and contact photos from the contact provider,
 * with a disk cache for the contact list.
 */
public class ContactCache {
	/**
	 * Set before CacheRefreshTask starts and held while it rewrites the cache file; readers then go
	 * to the provider instead.
	 */
	static AtomicBoolean refreshing = new AtomicBoolean(false);

	@SuppressWarnings("deprecation")
	private static Bitmap loadContactPhotoLegacy(Context context, Long contactId, Rect bounds) {
		Bitmap photo = null;
		try {
			// Uses the one-argument overload, which has no high-resolution option.
			Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
			InputStream input = Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);

			// The provider returns null when the contact has no photo, and the result then stays
			// null.
			if (input != null) {
				photo = BitmapUtils.decodeStreamForRect(input, bounds);
				input.close();
			}
		} catch (Exception e) {
		}
		return photo;
	}

	public static Bitmap loadContactPhoto(Context context, Long contactId, boolean preferHiRes, Rect rect) {
		Bitmap photo = null;

		// On API 14 and later, the three-argument overload is looked up by reflection so that
		// preferHiRes can be passed. Any failure, including a missing method, falls back to the
		// legacy path.
		if (Build.VERSION.SDK_INT >= 14) {
			Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
			try {
				Class<?> clz = Contacts.class;
				java.lang.reflect.Method method = clz.getMethod("openContactPhotoInputStream", ContentResolver.class,
						Uri.class, boolean.class);
				InputStream input = (InputStream) method.invoke(null, context.getContentResolver(), contactUri,
						preferHiRes);
				photo = (input == null) ? null : BitmapUtils.decodeStreamForRect(input, rect);
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				photo = loadContactPhotoLegacy(context, contactId, rect);
			}
		} else {
			photo = loadContactPhotoLegacy(context, contactId, rect);
		}

		return photo;
	}

	public static Uri getContactsUri() {
		return Contacts.CONTENT_URI;
	}

	/**
	 * Scans the whole compiled list, which may come from the cache file or the provider, and
	 * returns null when no entry has the id.
	 */
	public static ContactEntity findContactById(Context context, long id) {
		ArrayList<MiniContact> contacts = getCompiledContacts(context);
		for (MiniContact miniContact : contacts) {
			if (miniContact.getId().equals(id)) {
				return miniContact;
			}
		}
		return null;
	}

	public static GroupList loadPhoneContacts(Context context) {
		GroupList contactList = new GroupList();

		final ContentResolver contentResolver = context.getContentResolver();
		// The phone table has one row per number, so a contact can appear several times.
		final Cursor phones = contentResolver.query(Phone.CONTENT_URI, null, null, null, null);
		final int nameIdx = phones.getColumnIndex(Phone.DISPLAY_NAME);
		final int contactIdIdx = phones.getColumnIndex(Phone.CONTACT_ID);

		// Dédoublonnage
		TreeMap<Long, String> map = new TreeMap<Long, String>();

		while (phones.moveToNext()) {
			final String name = phones.getString(nameIdx);
			final String contactId = phones.getString(contactIdIdx);
			try {
				// A null or non-numeric id makes Long.valueOf throw, and that row is skipped.
				map.put(Long.valueOf(contactId), name);
			} catch (Exception e) {
			}
		}
		phones.close();

		// Ajoute les contacts
		for (Map.Entry<Long, String> entry : map.entrySet()) {
			contactList.add(new MiniContact(null, entry.getValue(), entry.getKey()));
		}

		return contactList;
	}

	public static void setRawContactPhoto(ContentResolver resolver, byte[] photo, long rawContactId) {
		int photoRow = -1;
		ContentValues values = new ContentValues();

		// Selects the photo data row of this raw contact.
		String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + rawContactId + " AND "
				+ ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
				+ "'";

		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, where, null, null);

		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);

		// Only the first matching row is used. photoRow stays -1 when there is none, which leads
		// to an insert instead of an update.
		if (cursor.moveToFirst()) {
			photoRow = cursor.getInt(idIdx);
		}

		cursor.close();

		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		// IS_SUPER_PRIMARY 1 marks this photo as the default for the aggregate contact.
		values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
		values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);

		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

		if (photoRow >= 0) {
			int res = resolver.update(ContactsContract.Data.CONTENT_URI, values,
					ContactsContract.Data._ID + " = " + photoRow, null);
			FsciLog.logInfoFormat("res = %d", res);
		} else {
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	/**
	 * Write the photo to the contact provider
	 * 
	 * @param photo
	 */
	public static void setContactPhoto(Context context, MiniContact contact, byte[] photo) {
		long rawContactId = -1;

		// Get Raw Contacts ID
		String where = ContactsContract.RawContacts.CONTACT_ID + " = " + contact.getId();

		Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { ContactsContract.RawContacts._ID }, where, null, null);

		int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID);

		// Only the first raw contact found is given the photo. When there is none, nothing is
		// written.
		if (cursor.moveToFirst()) {
			rawContactId = cursor.getLong(idIdx);
			setRawContactPhoto(context.getContentResolver(), photo, rawContactId);
		}
		cursor.close();

	}

	public static ArrayList getCompiledContacts(Context context) {
		FsciLog.logTick();
		FsciLog.logDebug("getCompiledContacts avec le nouveau service");
		ArrayList output = null;

		// While a refresh may be rewriting the file, the list is read from the provider without
		// writing the cache.
		if (refreshing.get()) {
			FsciLog.logDebug("Pas de concurence : prends en BDD");
			output = loadContactsFromProvider(context, false);
		} else {
			try {
				File file = getCacheFile(context);
				output = new ArrayList();

				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = null;
				String name = "", number = "";
				Long id;
				int count = 0;
				// The file holds three lines per contact: number, name, id. count cycles through
				// 0, 1 and 2.
				while ((line = reader.readLine()) != null) {
					if (count != 0) {
						if (count == 1) {
							name = line;
						} else if (count == 2) {
							try {
								// A bad id line drops that contact but keeps the line cycle in
								// step.
								id = Long.valueOf(line);

								output.add(new MiniContact(number, name, id));
							} catch (Exception e) {
							}
							// Set to -1 so the increment below returns it to 0 for the next number
							// line.
							count = -1;
						}
					} else {
						number = line;
					}

					count++;
				}
				reader.close();

				// Reload if aged ( more 5 minutes )
				long delta = new Date().getTime() - file.lastModified();
				if (delta > 5 * 60 * 1000) {

					// The stale list just read is still returned. Deleting the file makes later
					// calls fall back to the provider until the refresh writes a new one.
					file.delete();

					// compareAndSet lets only one caller start the background refresh.
					if (refreshing.compareAndSet(false, true)) {
						// Run refresh async
						Runnable r = new CacheRefreshTask(context);
						new Thread(r).start();
					}

				}
				// An empty file yields no contacts, so the provider is read and the cache
				// rewritten.
				if (output.size() == 0) {
					FsciLog.logDebug("taille en cache = 0, prend en BDD");
					output = loadContactsFromProvider(context, true);

				} else {
					FsciLog.logDebug("prends le cache");
					FsciLog.logElapsedTime();
				}
			} catch (Exception e) {
				FsciLog.logError("erreur sur getCompiledContacts2, prend en BDD", e);
				FsciLog.logElapsedTime();

				output = loadContactsFromProvider(context, true);
			}

		}

		return output;
	}

	/**
	 * Load all contacts with a phone number, from the contact provider.
	 */
	static ArrayList loadContactsFromProvider(Context context, boolean fillCache) {
		// One entry is added per phone row, so a contact with two numbers appears twice.
		ArrayList output = new ArrayList();

		final ContentResolver contentResolver = context.getContentResolver();
		final Cursor phones = contentResolver.query(Phone.CONTENT_URI, null, null, null, null);
		final int nameIdx = phones.getColumnIndex(Phone.DISPLAY_NAME);
		final int numberIdx = phones.getColumnIndex(Phone.NUMBER);
		final int contactIdIdx = phones.getColumnIndex(Phone.CONTACT_ID);

		while (phones.moveToNext()) {
			final String name = phones.getString(nameIdx);
			final String number = phones.getString(numberIdx);
			final String contactId = phones.getString(contactIdIdx);
			try {
				Long id = Long.valueOf(contactId);

				output.add(new MiniContact(number, name, id));
			} catch (Exception e) {
			}
		}
		phones.close();

		// Fill cache
		if (fillCache) {
			try {
				StringBuffer sb = new StringBuffer(output.size() * 30);
				// Writes the same three-line layout that getCompiledContacts reads back.
				for (Object object : output) {
					MiniContact contact = (MiniContact) object;
					sb.append(contact.getNumber());
					sb.append('\n');
					sb.append(contact.getName());
					sb.append('\n');
					sb.append(contact.getId());
					sb.append('\n');
				}
				FileOutputStream fos = new FileOutputStream(getCacheFile(context));
				// The bytes use the platform default charset.
				fos.write(sb.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception e) {
				FsciLog.logError("impossible decrire les contacts", e);
			}
		}

		return output;
	}

	private static File getCacheFile(Context context) {
		File dir = context.getCacheDir();
		// The file is named "minicontacts" in the app's cache directory.
		return new File(dir.getAbsolutePath() + File.separator + "minicontacts");
	}

}
