/*
 * Backs up the app's data directory and default shared preferences into a zip in the root folder,
 * and restores them. createBackup first calls saveSettings, which writes each preference except
 * three excluded keys into a "settings" text file inside the data directory, so that file is
 * zipped with the rest. restoreBackup unzips entries back into the data directory and then calls
 * restoreSettings to read that file back into preferences. Progress goes to the caller's Handler
 * as what 0 for a step, 2 for an error and 1 when finished.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class BackupManager {
	
	/**
	 * Type tag written for a null preference value; on restore a record with this tag removes the
	 * key.
	 */
	private static final Object OBJECT_MARKER = "object";
	
	/**
	 * Third field written after OBJECT_MARKER so the record still has three fields; restore reads
	 * no value from it.
	 */
	private static final Object NULL_MARKER = "null";

	/** Separates the fields of a record and ends each record: ASCII control characters no key or value holds. */
	private static final String FIELD_SEPARATOR = "\u001f";
	private static final String RECORD_SEPARATOR = "\u001e";
	
	/**
	 * Edits only take effect at the final commit, so a malformed number, such as tag INTEGER with
	 * value abc, throws before commit and leaves the preferences as they were.
	 */
	public static void restoreSettings(Context context) throws IOException {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		//on vide les setting actuels
		String settingsSauve = 
			AppUtils.readStream(
				new FileInputStream(
					AppUtils.getDataDirectory(context) + 
					File.separator + 
					"settings"
				)
			);
		String[] lignes = settingsSauve.split(RECORD_SEPARATOR);
		// split drops trailing empty elements, so the final RECORD_SEPARATOR adds no record, but
		// it always returns at least one element, so current settings are cleared even for an
		// empty file.
		if (lignes.length > 0 ) editor.clear();
		//on restore
		for (String ligne : lignes) {
			// The -1 limit keeps an empty last field: key name, tag STRING and an empty value give
			// three fields, so an empty string is restored; records with fewer than three fields,
			// such as an excluded key's empty record, are skipped.
			String[] type = ligne.split(FIELD_SEPARATOR, -1);
			if (type!=null && type.length>2) {
				String key = type[0];
				String t = type[1];
				String data = type[2];
				// Same three keys saveSettings leaves out; they are never written back from a
				// file.
				if (!key.equals("ppmagik") && !key.equals("ppcode") && !key.equals("ppmail")) {
					if (t.equals("BOOLEAN")) editor.putBoolean(key, data.equals("1"));
					if (t.equals("INTEGER")) editor.putInt(key, Integer.valueOf(data));
					if (t.equals("LONG")) editor.putLong(key, Long.valueOf(data));
					if (t.equals("FLOAT")) editor.putFloat(key, Float.valueOf(data));
					if (t.equals("STRING")) editor.putString(key, data);
					// Matches the tag saveSettings writes for null values.
					if (t.equals(OBJECT_MARKER)) editor.remove(key);
				}				
				FsciLog.logDebug("line = " + ligne);
			}
		}
		editor.commit();
	}
	
	/**
	 * The name holds day, month, year, hour and minute, so two backups in the same minute write to
	 * the same file and the second replaces the first.
	 */
	public static void createBackup(Context context, Handler progressHandler) {
		String prefixFileName = String.format("FSCI-Backup-%s.zip", 
                new SimpleDateFormat("ddMMyyyy-HHmm").format(new Date()));
		
		String outFilename = AppUtils.getRootFolder(context) + prefixFileName;
		String folderPath = AppUtils.getDataDirectory(context);
		
		//sauvegarder les settings
	    byte[] buffer = new byte[2048];
	    progressHandler.sendMessage(progressHandler.obtainMessage(0, context.getString(R.string.backupSavingSettings)));
		// Writes the settings file into the data directory before it is listed, so the archive
		// holds the current preferences.
		saveSettings(context);
	    
		try {
	        FileOutputStream fos = new FileOutputStream(outFilename);
	        ZipOutputStream zos = new ZipOutputStream(fos);
	        File srcFile = new File(folderPath);
	        if (!srcFile.isDirectory()) {
                System.out.println(folderPath + " is not a directory");
            } else {
	            // Only the top level of the data directory is listed; each entry is named by the
	            // bare file name, which restoreBackup resolves back under the data directory.
	            File[] files = srcFile.listFiles();
	            long i=0;
	            // A failure on any file stops the loop and sends what 2; entries already written
	            // stay, and zos.close below still finishes the archive.
	            try {
	                for (i = 0; i < files.length; i++) {
		                FsciLog.logDebug("Adding " + files[(int) i].getName());
		                FileInputStream fis = new FileInputStream(files[(int) i]);
		                try {
		                zos.putNextEntry(new ZipEntry(files[(int) i].getName()));
		                int length;
		                while ((length = fis.read(buffer)) > 0) {
		                    zos.write(buffer, 0, length);
		                }
		                zos.closeEntry();
		                } finally {
		                // Closes the input file even when writing the entry fails.
		                fis.close();
		                }
		                // arg1 is the zero-based index and arg2 the file count, so with 4 files
		                // the last message carries 3 and 4.
		                progressHandler.sendMessage(progressHandler.obtainMessage(0, (int)i, files.length, context.getString(R.string.backupSavingPictures)));
	                }
	            } catch (Exception e) {
	            	FsciLog.logError("erreur sur zipage fichier",e);
	            	progressHandler.sendMessage(progressHandler.obtainMessage(2));
	            }
            }
	        zos.close();
	    } catch (Exception e) {
	    	// Reached when the output file cannot be opened or closing the archive fails.
	    	progressHandler.sendMessage(progressHandler.obtainMessage(2));
	    } finally {
	    	// Sent in every case, also after a what 2, with the archive path in its text.
	    	progressHandler.sendMessage(progressHandler.obtainMessage(1, context.getString(R.string.backupResult,outFilename)));
	    }
	}
	
	/**
	 * Extracts each entry of the zip at path into the data directory, overwriting files of the
	 * same name, then restores preferences from the settings file.
	 */
	public static void restoreBackup(Context context, Handler progressHandler, String path) {
		FileInputStream fis = null;
		ZipInputStream zis = null;
		try {
			fis = new FileInputStream(path);
        	zis =  new ZipInputStream(new BufferedInputStream(fis));
        	ZipEntry entry;
        	while((entry = zis.getNextEntry())!=null){
        		FsciLog.logDebug("Unzipping: "+entry.getName());
        		
        		int size;
                byte[] buffer = new byte[2048];
                
                // A name such as ../x resolves to the data directory's parent and fails the
                // canonical prefix check below, while settings resolves inside and passes.
                String targetPath = AppUtils.getDataDirectory(context) + File.separator + entry.getName();
                // skip entries that would be written outside the data directory
                if (!new File(targetPath).getCanonicalPath().startsWith(
                        new File(AppUtils.getDataDirectory(context)).getCanonicalPath() + File.separator)) {
                    continue;
                }
        		// Replaces any existing file of that name.
        		FileOutputStream fos = new FileOutputStream(targetPath);
                BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);
                try {
                // read returns -1 at the end of the current entry, not of the archive, so each
                // loop copies one entry.
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, size);
                }

                bos.flush();
                } finally {
                bos.close();
                }
                
                progressHandler.sendMessage(progressHandler.obtainMessage(0, context.getString(R.string.backupRestoringPictures)));
            }
        	// Normal-path closes; closeQuietly in the finally block covers paths where an
        	// exception skipped them.
        	zis.close();
        	fis.close();
		} catch (Exception e) {
        	//erreur
        	FsciLog.logError("erreur sur decompression fichier", e);  
        	progressHandler.sendMessage(progressHandler.obtainMessage(2, context.getString(R.string.backupRestoringPicturesError)));
		} finally {
			closeQuietly(zis);
			closeQuietly(fis);
			//on recup les settings
        	progressHandler.sendMessage(progressHandler.obtainMessage(0, context.getString(R.string.backupRestoringSettings)));
	        // Runs whether or not unzipping succeeded, so after a failed unzip it reads whatever
	        // settings file the data directory then holds; any exception from it, including a bad
	        // number, becomes a what 2 message.
	        try {
				restoreSettings(context);
				
			} catch (Exception e) {
	        	progressHandler.sendMessage(progressHandler.obtainMessage(2, context.getString(R.string.backupRestoringSettingsError)));
			}
			// This final what 1 carries no text, unlike the one createBackup sends.
			progressHandler.sendMessage(progressHandler.obtainMessage(1));
		}
	}

	/**
	 * Format is key, type tag and value joined by FIELD_SEPARATOR, each record ended by
	 * RECORD_SEPARATOR. Excluded keys still add an empty record.
	 */
	private static void saveSettings(Context context) {
		StringBuffer retour = new StringBuffer();
		try {
			Map<String, ?> editor = PreferenceManager.getDefaultSharedPreferences(context).getAll();
		    for(Map.Entry<String, ?> entry : editor.entrySet()) {
		    	String key = entry.getKey();
		    	if (key!=null && !key.equals("ppmagik") && !key.equals("ppcode") && !key.equals("ppmail")) {
			    	Object value = entry.getValue();
					retour.append(key);
					retour.append(FIELD_SEPARATOR);
			    	if (value!=null) {
				    	// Each value matches at most one exact-class test; a value of another
				    	// type, such as a string set, gets no tag or value, so its record holds
				    	// only the key and one separator and restore skips it.
				    	if (value.getClass().equals(Boolean.class)) {
				    		retour.append("BOOLEAN"); retour.append(FIELD_SEPARATOR); retour.append( ((Boolean) value).booleanValue() ? "1" : "0");
				    	}
				    	if (value.getClass().equals(Float.class)) {
				    		retour.append("FLOAT"); retour.append(FIELD_SEPARATOR); retour.append( ((Float) value ).toString());
				    	}
				    	if (value.getClass().equals(Long.class)){
				    		retour.append("LONG"); retour.append(FIELD_SEPARATOR); retour.append( ((Long) value).toString());
				    	}
				    	if (value.getClass().equals(Integer.class)) {
				    		retour.append("INTEGER"); retour.append(FIELD_SEPARATOR); retour.append( ((Integer) value ).toString());
				    	}
				    	
				    	if (value.getClass().equals(String.class)) {
				    		retour.append("STRING"); retour.append(FIELD_SEPARATOR); retour.append( ((String) value ).toString());
				    	}
			    	} else {
		    			// A null value is written with OBJECT_MARKER and NULL_MARKER so restore
		    			// removes the key.
		    			retour.append(OBJECT_MARKER); retour.append(FIELD_SEPARATOR); retour.append(NULL_MARKER);
			    	}
		    	}
		    	retour.append(RECORD_SEPARATOR);
  	    	    
		    	FsciLog.logDebug("saved key = " + key);
		    }
			FsciLog.logDebug("saved file = " + retour.toString());
		} catch (Exception e) {
			// The failure is only logged, and the text built so far is still written below.
			FsciLog.logError("unable to save pref to file", e);
		}
		//on ecrit le fichier
		try {
			// FileWriter truncates, so the file holds only this run's records.
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(AppUtils.getDataDirectory(context) + File.separator + "settings"));
			try {
				bufferedWriter.write(retour.toString());
			} finally {
				bufferedWriter.close();
			}
		} catch (IOException e) {
			FsciLog.logError("erreur sauvegarde fichier settings", e);
		}
	}

	/**
	 * Null is ignored so callers can pass streams that were never opened; a close failure is
	 * logged, not thrown, letting restoreBackup's finally block go on to restore settings.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			FsciLog.logError("close failed", e);
		}
	}
	
}
