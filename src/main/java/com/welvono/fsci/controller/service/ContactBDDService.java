/*
 * Reads phone contacts from the Android contacts provider into MiniContact lists and writes
 * contact photos back to it. getContactsWithPhone serves from a cache file of three-line records
 * and rebuilds it through compileContacts when it is empty, unreadable or older than five minutes.
 * The stale case rebuilds on a background thread while the old list is returned. atomicRefreshing
 * is shared by all callers: while it is set, they read the provider directly instead of the file
 * being rewritten. Photos are read by contact id with an API-14 path and an older fallback. They
 * are written by resolving the contact's first raw contact and then updating or inserting its
 * photo data row.
 */
package com.welvono.fsci.controller.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.ContactList;
import com.welvono.fsci.model.MiniContact;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContactBDDService {

	/**
	 * Guards the background cache rebuild: compareAndSet lets one thread start it. While it is
	 * true, readers bypass the cache file, which may be deleted or half written.
	 */
	private static AtomicBoolean atomicRefreshing = new AtomicBoolean();
	static{
		atomicRefreshing.set(false);
	}

	private static Bitmap unknowBitmap;
	private static Bitmap picturelessBitmap;

	public static ContactList getDistinctContactsWithPhone(Context context) {
		ContactList compiledContacts = new ContactList();

		// Query phones
		ContentResolver cr = context.getContentResolver();
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

		int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int idIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);

		// Keying by contact id keeps one entry per contact, sorted by ascending id. A contact with
		// several numbers keeps the name from its last row, and rows whose id does not parse are
		// skipped.
		TreeMap<Long, String> tree = new TreeMap<Long, String>();

		while (phones.moveToNext()) {
			String name = phones.getString(nameIndex);
			String cId = phones.getString(idIndex);

			try {
				Long lid = Long.valueOf(cId);
				tree.put(lid, name);
			} catch (Exception ex){}
		}
		phones.close();

		Iterator<Map.Entry<Long, String>> it = tree.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<Long, String> entry = it.next();
			compiledContacts.add(new MiniContact(null, entry.getValue(), entry.getKey()));
		}

		return compiledContacts;
	}

	public static ArrayList<MiniContact> getContactsWithPhone(final Context context) {
		LOG.tick();
		LOG.d("getCompiledContacts avec le nouveau service");
		ArrayList<MiniContact> compiledContacts;

		// Si une synchronisation est en cours, le fichier est potentiellement inexistant
		// donc on synchronise depuis la BDD
		if(atomicRefreshing.get()){
			LOG.d("Pas de concurence : prends en BDD");
			return compileContacts(context, false);
		}

		try{
			File file = getMinicontactFile(context);

			compiledContacts = new ArrayList<MiniContact>();
			BufferedReader input =  new BufferedReader(new FileReader(file));
			String line;
			int i = 0;
			String phone = "", name = "";
			// Le cache contient des groupes de trois lignes : telephone, nom, identifiant
			while (( line = input.readLine()) != null){
			    // Lines cycle phone, name, id; i = -1 plus the increment returns to 0 for the next
			    // record. A trailing incomplete record is dropped, and a record whose id does not
			    // parse is skipped.
			    if(i == 0){
			    	phone = line;
			    } else if(i == 1){
			    	name = line;
			    } else if(i == 2){
			    	try {
			    		Long lid = Long.valueOf(line);
			    		compiledContacts.add(new MiniContact(phone, name, lid));
			    	} catch (Exception ex){}
			    	i = -1;
			    }
			    i++;
			}
			input.close();

			// After 300000 ms (five minutes) the file is deleted and rebuilt in the background.
			// The list just read is still returned to this caller.
			if((new Date().getTime() - file.lastModified()) > (1000L*60*5)){
				file.delete();
				if(atomicRefreshing.compareAndSet(false, true)){
					Runnable r = new Runnable() {
						@Override
						public void run() {
							atomicRefreshing.set(true);
							compileContacts(context, true);
							atomicRefreshing.set(false);
						}
					};
					Thread t = new Thread(r);
					t.start();
				}
			}

			// An empty cache is rebuilt synchronously and written, so the caller gets the
			// provider's current list.
			if(compiledContacts.size()==0){
				LOG.d("taille en cache = 0, prend en BDD");
				compiledContacts = compileContacts(context, true);
			} else {
				LOG.d("prends le cache");
				LOG.tack();
			}

		} catch (Exception ex){
			// A missing cache file also lands here, so the first call after a delete or a fresh
			// install rebuilds synchronously.
			LOG.e("erreur sur getCompiledContacts2, prend en BDD", ex);
			LOG.tack();
			compiledContacts = compileContacts(context, true);
		}



		return compiledContacts;
	}

	private static File getMinicontactFile(Context context){
		File f = context.getCacheDir();
		return new File(f.getAbsolutePath() + File.separator + "minicontacts");
	}

	private static ArrayList<MiniContact> compileContacts(Context context, boolean writeToFile) {
		ArrayList<MiniContact> compiledContacts = new ArrayList<MiniContact>();

		// Query phones
		ContentResolver cr = context.getContentResolver();
		Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

		int nameIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		int phoneIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int idIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		// One MiniContact per phone row, so a contact with two numbers appears twice, unlike
		// getDistinctContactsWithPhone.
		while (phones.moveToNext()) {
			String name = phones.getString(nameIndex);
			String phoneNumber = phones.getString(phoneIndex);
			String cId = phones.getString(idIndex);

			try {
				Long lid = Long.valueOf(cId);
				compiledContacts.add(new MiniContact(phoneNumber, name, lid));
			} catch (Exception ex){}
		}
		phones.close();

		if(writeToFile){
			try {
				// The record layout must match the reader in getContactsWithPhone: phone, name and
				// id, each followed by a newline.
				StringBuffer res = new StringBuffer(compiledContacts.size()*30);
				for(MiniContact mc:compiledContacts){
					res.append(mc.getPhone());
					res.append('\n');
					res.append(mc.getName());
					res.append('\n');
					res.append(mc.getId());
					res.append('\n');
				}

				FileOutputStream fos = new FileOutputStream(getMinicontactFile(context));
				fos.write(res.toString().getBytes());
				fos.flush();
				fos.close();
			} catch (Exception ex){
				LOG.e("impossible decrire les contacts", ex);
			}
		}

		return compiledContacts;
	}

	public static Bitmap getPhotoFromContactId(Context context, Long id, boolean hd){
		Bitmap bitmap = null;

		// Specific code for SDK >= 14
		if(Build.VERSION.SDK_INT>=14){

			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);

			try {
				Class<?> c = ContactsContract.Contacts.class;
				// The three-argument overload is looked up by reflection so it is only reached on
				// API 14+, where hd asks for the high-resolution photo. Any failure, including a
				// missing method, falls back to the two-argument call, which ignores hd.
				Method meth = c.getMethod("openContactPhotoInputStream", ContentResolver.class, Uri.class, boolean.class);
				InputStream input = (InputStream) meth.invoke(null, context.getContentResolver(), uri, hd);

				// A contact without a photo yields a null stream and thus a null bitmap.
				if(input != null) {
					bitmap = BitmapFactory.decodeStream(input);
					input.close();
				}
			} catch (Exception ex) {
				// On a eu une erreur, alors on fallback sur Android < 14
				bitmap = getPhotoFromContactIdPre14(context, id);
			}
		} else {
			// Fallback on Android < 14
			bitmap = getPhotoFromContactIdPre14(context, id);
		}

		return bitmap;
	}

	private static Bitmap getPhotoFromContactIdPre14(Context context, Long id) {
		Bitmap bitmap = null;

		// Code for SDK < 14
		try {
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);

			if(input != null) {
				bitmap = BitmapFactory.decodeStream(input);
				input.close();
			}
		} catch (Exception ex) {

		}

		return bitmap;
	}

	public static Uri getContactURI(){
		return ContactsContract.Contacts.CONTENT_URI;
	}

	public static void setContactPhoto(ContentResolver c, byte[] bytes, long personId) {
	    ContentValues values = new ContentValues();
	    int photoRow = -1;
	    // Finds an existing photo data row for this raw contact. If one exists it is updated in
	    // place; otherwise a new row is inserted, marked super-primary either way.
	    String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + personId + " AND " + ContactsContract.Data.MIMETYPE + "=='" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
	    Cursor cursor = c.query(ContactsContract.Data.CONTENT_URI,null, where,null, null);
	    int idIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data._ID);
	    if (cursor.moveToFirst()) {
	        photoRow = cursor.getInt(idIdx);
	    }
	    cursor.close();

	    values.put(ContactsContract.Data.RAW_CONTACT_ID, personId);
	    values.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);
	    values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
	    values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
	    if (photoRow >= 0) {
	        int res = c.update(ContactsContract.Data.CONTENT_URI,values, ContactsContract.Data._ID + " = " + photoRow, null);
	        LOG.i("res = %d", res);
	    } else {
	        c.insert(ContactsContract.Data.CONTENT_URI, values);
	    }
	}

	public static void setData(final Context context, MiniContact contact, byte[] data) {
		ContentResolver c = context.getContentResolver();
		Cursor cursor = c.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] {ContactsContract.RawContacts._ID },
				ContactsContract.RawContacts.CONTACT_ID+ " = " + String.valueOf(contact.getId()),
				null, null);
		// Only the first raw contact of the aggregated contact gets the photo; if the contact has
		// none, nothing is written.
		if (cursor.moveToFirst()) {
			long rawid = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.RawContacts._ID));
			setContactPhoto(context.getContentResolver(), data, rawid);
		}
		cursor.close();
	}

	public static ContactEntity getContactById(Context context, long id) {
		// Goes through getContactsWithPhone, so it may read the cache or trigger a rebuild.
		// Returns the first match by id, or null when no phone contact has that id.
		ArrayList<MiniContact> cs = getContactsWithPhone(context);
		ContactEntity res = null;
		for (MiniContact c : cs){
			if(c.getId().equals(id)){
				res = c;
				break;
			}
		}

		return res;
	}
}
