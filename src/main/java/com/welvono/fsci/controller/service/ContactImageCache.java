package com.welvono.fsci.controller.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Disk cache for rendered contact bitmaps.
 */
public class ContactImageCache {

	/**
	 * Write the contact into cache.
	 */
	public static void saveCachedImage(Context context, ContactEntity contact) {
		Bitmap bitmap = null;
		String path = getCachePath(context, contact);

		try {
			File f = new File(path);
			// An existing cache file, image or marker, is never overwritten.
			if (f.exists()) {
				return;
			}
		} catch (Exception ex) {
		}

		bitmap = ContactBitmapService.getEntityBitmap(context, contact);

		// Pictureless contacts other than the shared placeholder get a one-byte marker file
		// instead of an image.
		if (contact.isPictureless() && contact.getId() != Group.PICTURELESS_ID) {
			try {
				FileOutputStream fos = new FileOutputStream(path, false);
				fos.write(1);
				fos.close();
			} catch (Exception ex) {
			}
		} else if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Read a cached bitmap from file, or build it and save to disk.
	 */
	public static Bitmap loadCachedImage(Context context, ContactEntity contact) {
		Bitmap bitmap = null;

		String path = getCachePath(context, contact);

		try {
			File f = new File(path);
			if (f.exists()) {
				// A one-byte file is the pictureless marker; the shared placeholder's cached image
				// is returned instead.
				if (f.length() == 1) {
					return loadCachedImage(context, Group.getPicturelessContact(context));
				} else {
					return BitmapFactory.decodeFile(path);
				}
			}
		} catch (Exception ex) {
		}

		// Image doesn't exist --> Load and save cache
		bitmap = ContactBitmapService.getEntityBitmap(context, contact);

		// An image is stored only when it is non-null and either the contact has a picture or it
		// is the placeholder itself. Otherwise the marker is written, so a null bitmap also
		// becomes a marker, except for the placeholder itself.
		if (bitmap != null && (!contact.isPictureless() || contact.getId() == Group.PICTURELESS_ID)) {
			try {
				FileOutputStream out = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (contact.getId() != Group.PICTURELESS_ID) {
			try {
				FileOutputStream fos = new FileOutputStream(path, false);
				fos.write(1);
				fos.close();
			} catch (Exception ex) {
			}

		}

		return bitmap;
	}

	/**
	 * Get the cache file path
	 */
	public static String getCachePath(Context context, ContactEntity contact) {
		return context.getCacheDir().getAbsolutePath() + "/" + contact.getFileName("cache");
	}

	/**
	 * Delete a cached bitmap from disk.
	 */
	public static void deleteCachedImage(Context context, ContactEntity contact) {
		String path = getCachePath(context, contact);
		try {
			File f = new File(path);
			f.delete();
		} catch (Exception ex) {
		}
	}
}
