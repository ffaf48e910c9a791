/*
 * Backs up the app's base directory and its default shared preferences into a timestamped zip in
 * the backup directory, and restores both from such a zip. backup first writes the preferences
 * into a settings file inside the base directory, so the zip picks it up. restore extracts every
 * entry back into the base directory, then rebuilds the preferences from that settings file.
 * Progress, failures and completion go to the caller's Handler as UPDATE, ERROR and DONE messages,
 * and a DONE follows even after an ERROR.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.controller.tool.Tool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class BackupService {
	// message status
	public final static int UPDATE = 0;
	public final static int DONE = 1;
	public final static int ERROR = 2;

	/**
	 * Name of the preferences dump, placed directly in the base directory; backup writes it and
	 * restore reads it after extraction.
	 */
	private static final String SETTINGS = "settings";
	private static final String SEP = "ï¿½ï¿½ï¿½ï¿½ï¿½ï¿½";
	private static final String LINE_SEP = "ï¿½ï¿½ï¿½ï¿½ï¿½ï¿½";
	private static final String BOOLEAN = "BOOLEAN";
	private static final String FLOAT = "FLOAT";
	private static final String LONG = "LONG";
	private static final String INTEGER = "INTEGER";
	private static final String STRING = "STRING";
	/**
	 * Type tag and value written for a null preference; on restore this tag removes the key.
	 */
	private static final Object OBJECT = "object";
	private static final Object NULL = "null";
	/**
	 * Booleans are stored as these digits; on restore any value other than TRUE reads as false.
	 */
	private static final String TRUE = "1";
	private static final String FALSE = "0";

	/**
	 * Writes each default preference except three excluded keys as key, type tag and value joined
	 * by SEP, ends each record with LINE_SEP, and overwrites the settings file with the result. If
	 * reading fails partway, whatever was built so far is still written.
	 */
	private static void sharedPrefToFile(final Context mContext) {

		StringBuffer sb = new StringBuffer();
		try {

			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			final Map<String, ?> mp = sp.getAll();
			final Iterator<?> it = mp.entrySet().iterator();
			while (it.hasNext()) {
				final Map.Entry pairs = (Map.Entry) it.next();
				final String key = (String) pairs.getKey();
				// These three keys are kept out of the dump, but their record is still ended with
				// LINE_SEP. That leaves an empty record, which restore skips because it has fewer
				// than three fields.
				if (key != null && (key.equals("ppmagik") == false)
						&& (key.equals("ppcode") == false)
						&& (key.equals("ppmail") == false)) {
					final Object value = pairs.getValue();

					sb.append(key);
					sb.append(SEP);

					if (value != null) {
						// Exact class comparison picks the tag; a value of any other type, such as
						// a string set, gets only its key written.
						if (value.getClass().equals(Boolean.class)) {
							sb.append(BOOLEAN);
							sb.append(SEP);
							sb.append(((Boolean) value) ? TRUE : FALSE);
						}
						if (value.getClass().equals(Float.class)) {
							sb.append(FLOAT);
							sb.append(SEP);
							sb.append(((Float) value).toString());
						}

						if (value.getClass().equals(Long.class)) {
							sb.append(LONG);
							sb.append(SEP);
							sb.append(((Long) value).toString());
						}

						if (value.getClass().equals(Integer.class)) {
							sb.append(INTEGER);
							sb.append(SEP);
							sb.append(((Integer) value).toString());
						}
						if (value.getClass().equals(String.class)) {
							sb.append(STRING);
							sb.append(SEP);
							sb.append(((String) value).toString());
						}
					} else {
						sb.append(OBJECT);
						sb.append(SEP);
						sb.append(NULL);
					}
				}
				sb.append(LINE_SEP);
				LOG.d("saved key = " + key);
			}
			LOG.d("saved file = " + sb.toString());
		} catch (final Exception e) {
			LOG.e("unable to save pref to file", e);
		}
		// save sb into file
		try {
			final BufferedWriter out = new BufferedWriter(new FileWriter(
					Tool.getBasePath(mContext) + File.separator + SETTINGS));
			// The writer is closed even when write fails.
			try {
				final String outText = sb.toString();
				out.write(outText);
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			LOG.e("erreur sauvegarde fichier settings", e);
		}
	}

	/**
	 * Names the zip from the current time in ddMMyyyy-HHmm form, so two backups in the same minute
	 * share a file name and the later one overwrites the earlier.
	 */
	public static void backup(final Context context, final Handler mHandler) {

		final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy-HHmm");
		final String fileName = String.format("FSCI-Backup-%s.zip",
				sdf.format(new Date()));
		final String fullPath = Tool.getBackupPath(context) + fileName;
		final String sourceDirectory = Tool.getBasePath(context);

		final byte[] buffer = new byte[2048];

		mHandler.sendMessage(mHandler.obtainMessage(UPDATE, context
				.getString(R.string.backupSavingSettings)));
		// Must run before the directory listing so the fresh settings file is included in the
		// archive.
		sharedPrefToFile(context);

		try {
			final FileOutputStream fout = new FileOutputStream(fullPath);
			final ZipOutputStream zout = new ZipOutputStream(fout);

			final File dir = new File(sourceDirectory);

			if (!dir.isDirectory()) {
				System.out.println(sourceDirectory + " is not a directory");
			} else {
				final File[] files = dir.listFiles();
				int count = 0;
				try {

					// Entries are stored flat under their bare names, matching how restore writes
					// them back into the base directory.
					for (int i = 0; i < files.length; i++) {
						LOG.d("Adding " + files[i].getName());
						final FileInputStream fin = new FileInputStream(
								files[i]);
						try {
						zout.putNextEntry(new ZipEntry(files[i].getName()));
						int length;

						while ((length = fin.read(buffer)) > 0) {
							zout.write(buffer, 0, length);
						}

						zout.closeEntry();
						} finally {
							// close the InputStream
							fin.close();
						}
						// arg1 is the zero-based index of the file just added and arg2 the total,
						// so the last update carries total minus one.
						mHandler.sendMessage(mHandler.obtainMessage(UPDATE,
								count, files.length,
								context.getString(R.string.backupSavingPictures)));
						count++;
					}

				} catch (final Exception e) {
					// A failure stops adding further files but still closes the zip and reaches
					// DONE.
					LOG.e("erreur sur zipage fichier", e);
					mHandler.sendMessage(mHandler.obtainMessage(ERROR));
				}
			}
			// close the ZipOutputStream
			zout.close();

		} catch (final Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(ERROR));
		} finally {
			// DONE with the archive path is sent on every outcome, including after ERROR, so DONE
			// alone does not mean success.
			mHandler.sendMessage(mHandler.obtainMessage(DONE,
					context.getString(R.string.backupResult, fullPath)));
		}
	}

	/**
	 * Extracts each zip entry into the base directory, then reloads preferences from the extracted
	 * settings file. An entry that resolves outside the base directory throws, which ends
	 * extraction with ERROR, yet the settings step and DONE still run.
	 */
	public static void restore(final Context context, final Handler mHandler,
			final String path) {

		try {
			final FileInputStream fis = new FileInputStream(path);
			final ZipInputStream zis = new ZipInputStream(
					new BufferedInputStream(fis));
			try {
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {

				LOG.d("Unzipping: " + ze.getName());

				final byte[] buffer = new byte[2048];

				final FileOutputStream fos = new FileOutputStream(
						resolveEntry(Tool.getBasePath(context), ze.getName()));
				final BufferedOutputStream bos = new BufferedOutputStream(fos,
						buffer.length);
				try {
					int size;
					// Reading returns -1 at the end of the current entry, not the whole archive.
					while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer, 0, size);
					}
					bos.flush();
				} finally {
					bos.close();
				}
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE,
						context.getString(R.string.backupRestoringPictures)));
			}
			} finally {
				zis.close();
				fis.close();
			}
		} catch (final Exception e) {
			LOG.e("erreur sur decompression fichier", e);
			mHandler.sendMessage(mHandler.obtainMessage(ERROR,
					context.getString(R.string.backupRestoringPicturesError)));
		} finally {
			mHandler.sendMessage(mHandler.obtainMessage(UPDATE,
					context.getString(R.string.backupRestoringSettings)));
			try {
				// Any failure here, such as a number that does not parse, is reported as a
				// separate settings ERROR.
				fileToSharedPref(context);
			} catch (final Exception e) {
				mHandler.sendMessage(mHandler.obtainMessage(ERROR,
						context.getString(R.string.backupRestoringSettingsError)));
			}
			mHandler.sendMessage(mHandler.obtainMessage(DONE));
		}
	}

	/**
	 * Canonicalizes both the base and base plus entry name, which resolves .. and links, and
	 * accepts the target only if its path starts with the base path plus a trailing separator. For
	 * base /data/files, name ../x resolves to /data/x and is rejected. The separator stops a
	 * sibling such as /data/files2 from matching. An empty name resolves to the base itself and is
	 * also rejected.
	 */
	private static File resolveEntry(final String basePath, final String name)
			throws IOException {
		final File base = new File(basePath + File.separator).getCanonicalFile();
		final File target = new File(basePath + File.separator + name)
				.getCanonicalFile();
		String prefix = base.getPath();
		if (!prefix.endsWith(File.separator)) {
			prefix += File.separator;
		}
		if (!target.getPath().startsWith(prefix)) {
			throw new IOException("Entry outside of target directory: " + name);
		}
		return target;
	}

	/**
	 * Reads the settings file, clears all default preferences, and puts back each record with at
	 * least three fields, using the type tag to pick the setter; fields past the third are
	 * ignored. Nothing is saved until commit, so an exception while parsing leaves the stored
	 * preferences unchanged.
	 */
	public static void fileToSharedPref(final Context mContext)
			throws FileNotFoundException, IOException {

		final SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		final SharedPreferences.Editor edit = sp.edit();

		final String content = Tool.slurp(new FileInputStream(Tool
				.getBasePath(mContext)
				+ File.separator
				+ SETTINGS));
		final String[] lines = content.split(LINE_SEP);
		if (lines.length > 0) {
			edit.clear();
		}
		for (final String line : lines) {
			final String[] fields = line.split(SEP);
			if (fields != null) {
				if (fields.length > 2) {
					final String key = fields[0];
					final String type = fields[1];
					final String value = fields[2];
					if ((key.equals("ppmagik") == false)
							&& (key.equals("ppcode") == false)
							&& (key.equals("ppmail") == false)) {
						if (type.equals(BOOLEAN)) {
							edit.putBoolean(key, value.equals(TRUE));
						}
						if (type.equals(INTEGER)) {
							edit.putInt(key, Integer.valueOf(value));
						}
						if (type.equals(LONG)) {
							edit.putLong(key, Long.valueOf(value));
						}
						if (type.equals(FLOAT)) {
							edit.putFloat(key, Float.valueOf(value));
						}

						if (type.equals(STRING)) {
							edit.putString(key, value);
						}
						// After clear the key is already gone, so a null record just keeps it
						// absent.
						if (type.equals(OBJECT)) {
							edit.remove(key);
						}
					}
					LOG.d("line = " + line);
				}
			}
		}
		edit.commit();
	}
}
