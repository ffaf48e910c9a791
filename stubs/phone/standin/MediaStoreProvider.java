/*
 * Stand-in for the phone's media store (authority media), which Robolectric lacks: the pictures
 * and videos on the phone, each a row with its file path (column _data), kept in SQLite. A file
 * handed to it (the start's "result ok media=FILE", or the framework's scan of a camera's output
 * file) becomes an item. The start command and the tests register it.
 */
package phone.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "media-standin.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
				db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** Adds the file as a video or a picture (by its name, as the media scanner does); returns its item's Uri. */
	public static Uri addFile(Context context, File file) {
		boolean video = file.getName().toLowerCase().matches(".*\\.(mp4|3gp|webm|mkv)");
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		return context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** external/images/media[/ID] -> images, external/video/media[/ID] -> video. */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPathSegments().size() > 3) {
			selection = "_id = ?";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
	}

	/** "scan_file" (MediaStore.scanFile, which a start with a file: output calls): the file becomes an item. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		if ("scan_file".equals(method)) {
			out.putParcelable(Intent.EXTRA_STREAM, addFile(getContext(), new File(arg)));
		}
		return out;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
