/*
 * Caches entity thumbnails as files in the app cache directory, in front of ContactService's
 * thumbnail lookup. Each file holds either a PNG or a single flag byte meaning the entity has no
 * picture of its own, in which case readers load the pictureless group's thumbnail instead.
 * checkThumbnailFromContactEntity only fills a missing entry, and
 * clearThumbInfoCacheForContactEntity deletes the file so the next read or check rebuilds it.
 */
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

public class ContactCacheService {

	public static void checkThumbnailFromContactEntity(Context context,
			ContactEntity contact) {
		String filePath = getCacheFilePath(context, contact);
		
		/* check : if cache already exists => nothing to do */
		try {
			File fileCache = new File(filePath);
			if (fileCache.exists() == true) {
				return;
			}
		} catch (Exception e) {
		}

		// isPicturelessContact is checked after the lookup because ContactService's thumbnail
		// lookup can set it while finding no picture. The pictureless group itself is excluded, so
		// its own image is stored as a PNG rather than as a flag pointing back to itself.
		Bitmap res = ContactService.getThumbnailFromContactEntity(context,
				contact);
		
		//Write File Cache
		if(contact.isPicturelessContact() && contact.getId() != Group.PICTURELESS_ID) {
			try {
				FileOutputStream fos = new FileOutputStream(filePath, false);
				fos.write(1); //Flag
				fos.close();
			} catch(Exception e) {
			}
		} else {
			try {
				FileOutputStream out = new FileOutputStream(filePath);
				res.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	public static Bitmap getThumbnailFromContactEntity(Context context,
			ContactEntity contact) {
		Bitmap res;

		String filePath = getCacheFilePath(context, contact);
		/* Cache */
		try {
			File fileCache = new File(filePath);

			// A one-byte file can only be the flag, since any PNG is longer. The recursion then
			// reads, or builds, the pictureless group's own cache entry.
			if (fileCache.exists() == true) {
				//Flag
				if(fileCache.length() == 1) {
					res = getThumbnailFromContactEntity(context, Group.getPicturelessContact(context));
					return res;
				} else {
					res = BitmapFactory.decodeFile(filePath);
					return res;
				}
			}
		} catch (Exception e) {
		}

		// The result is cached either way. A null lookup result also writes the flag, so later
		// reads fall back to the pictureless thumbnail instead of repeating the lookup.
		res = ContactService.getThumbnailFromContactEntity(context, contact);
		
		//Write File Cache
		if(res != null && (!contact.isPicturelessContact() || contact.getId() == Group.PICTURELESS_ID)) {
			try {
				FileOutputStream out = new FileOutputStream(filePath);
				res.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} else {
			try {
				FileOutputStream fos = new FileOutputStream(filePath, false);
				fos.write(1); //Flag
				fos.close();
			} catch(Exception e) {
			}
		}

		return res;
	}
	
	public static String getCacheFilePath(Context context, ContactEntity contact) {
		String dirPath = context.getCacheDir().getAbsolutePath();
		String filePath = dirPath + "/" + contact.getKey("cache");
		return filePath;
	}
	
	public static void clearThumbInfoCacheForContactEntity(Context context, ContactEntity contact) {
		String filePath = getCacheFilePath(context, contact);
		try {
			File file = new File(filePath);
			file.delete();
		} catch(Exception e) {
		}
	}
}
