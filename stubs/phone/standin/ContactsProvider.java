/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: the tables and columns that the program queries, kept in SQLite. The start command and
 * the tests register it.
 */
package phone.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactsProvider extends ContentProvider {
	private static final int PHONES = 1, DATA = 2, RAW_CONTACTS = 3, GROUPS = 4, CONTACT_PHOTO = 5, CONTACTS = 6;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(a, "groups", GROUPS);
		MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(a, "contacts", CONTACTS);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "contacts-standin.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, display_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER,"
						+ " display_name TEXT, mimetype TEXT, data1 TEXT, data15 BLOB, is_super_primary INTEGER DEFAULT 0)");
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Adds a contact with one phone number and an optional photo; returns its contact id. */
	public static long addContact(Context context, String name, String number, byte[] photo) {
		android.content.ContentResolver resolver = context.getContentResolver();
		ContentValues raw = new ContentValues();
		raw.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, name);
		long id = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
		if (photo != null) {
			ContentValues picture = new ContentValues();
			picture.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			picture.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			picture.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
			resolver.insert(ContactsContract.Data.CONTENT_URI, picture);
		}
		return id;
	}

	/** Adds a phone group with that title and the given contacts as its members; returns its id. */
	public static long addGroup(Context context, String title, long... contactIds) {
		android.content.ContentResolver resolver = context.getContentResolver();
		ContentValues group = new ContentValues();
		group.put(ContactsContract.Groups.TITLE, title);
		long id = Long.parseLong(resolver.insert(ContactsContract.Groups.CONTENT_URI, group).getLastPathSegment());
		for (long contactId : contactIds) {
			ContentValues member = new ContentValues();
			member.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
			member.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
			member.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, id);
			resolver.insert(ContactsContract.Data.CONTENT_URI, member);
		}
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		switch (MATCHER.match(uri)) {
		case PHONES:
			return db.query("data", projection, where("mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", selection),
					selectionArgs, null, null, sortOrder);
		case DATA:
			return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
		case RAW_CONTACTS:
			return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case GROUPS:
			return db.query("groups", projection, selection, selectionArgs, null, null, sortOrder);
		case CONTACTS:
			return db.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case CONTACT_PHOTO:
			return db.rawQuery("SELECT data15 FROM data WHERE contact_id = ? AND mimetype = ?",
					new String[] { uri.getPathSegments().get(1), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE });
		default:
			return null;
		}
	}

	private static String where(String fixed, String selection) {
		return selection == null ? fixed : fixed + " AND (" + selection + ")";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		long id;
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS:
			id = db.insert("raw_contacts", null, values);
			ContentValues link = new ContentValues();
			link.put("contact_id", id);
			db.update("raw_contacts", link, "_id = ?", new String[] { String.valueOf(id) });
			break;
		case DATA:
			ContentValues row = new ContentValues(values);
			String rawId = values.getAsString(ContactsContract.Data.RAW_CONTACT_ID);
			Cursor c = db.rawQuery("SELECT contact_id, display_name FROM raw_contacts WHERE _id = ?", new String[] { rawId });
			if (c.moveToFirst()) {
				row.put("contact_id", c.getLong(0));
				row.put("display_name", c.getString(1));
			}
			c.close();
			id = db.insert("data", null, row);
			break;
		case GROUPS:
			id = db.insert("groups", null, values);
			break;
		default:
			return null;
		}
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = MATCHER.match(uri) == DATA ? "data" : MATCHER.match(uri) == GROUPS ? "groups" : "raw_contacts";
		return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = MATCHER.match(uri) == DATA ? "data" : MATCHER.match(uri) == GROUPS ? "groups" : "raw_contacts";
		return helper.getWritableDatabase().delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
