/*
 * Stand-in for the phone's call log provider (authority call_log), which Robolectric lacks:
 * the calls table with the columns that the program reads, kept in SQLite. The start command
 * and the tests register it.
 */
package phone.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;

public class CallLogProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "calllog-standin.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
						+ " type INTEGER, duration INTEGER DEFAULT 0, new INTEGER DEFAULT 1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Adds a call of the given type (CallLog.Calls.MISSED_TYPE, …) at the given time. */
	public static void addCall(Context context, String number, int type, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("calls", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(helper.getWritableDatabase().insert("calls", null, values)));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("calls", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("calls", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
