/*
 * Backs up and restores the app's default shared preferences through a text file named settings in
 * the data directory. It also runs the file-picker, progress-dialog and worker-thread steps of the
 * backup and restore flows. saveSettings writes each entry as key, type tag and value fields
 * joined by a fixed separator, and restoreSettings reads that same three-field layout back into an
 * editor. The instance methods share the activity and progressDialog fields. createBackupDialog
 * must run before startBackup, and createRestoreDialog before startRestore, because the start
 * methods call setProgress on that dialog.
 */
package com.welvono.kernel.service;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.tools.Tool;
import com.welvono.kernel.ui.FilePickerActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public final class BackupService {
	/**
	 * Written as the type and value fields of an entry whose value is null; restoreSettings
	 * matches the type field against objectMarker and removes that key.
	 */
	final static Object			objectMarker	= "object";
	final static Object			nullMarker		= "null";

	private Handler				backupHandler	= new BackupHandler(this);
	private Handler				restoreHandler	= new RestoreHandler(this);

	ProgressDialog				progressDialog;
	BackupThread				backupThread;
	RestoreThread				restoreThread;
	/**
	 * Set by chooseBackupFile and by both dialog factories, so it holds the activity from the
	 * latest of those calls.
	 */
	Activity					activity;
	private static BackupService		instance			= null;

	/**
	 * Writes the default shared preferences to the settings file, skipping the
	 * ppmagik, ppcode and ppmail keys.
	 */
	static void saveSettings(Context context) {
		// The buffer is written to disk even if building it fails part-way, since the catch below
		// only logs.
		StringBuffer buffer = new StringBuffer();
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
				String key = entry.getKey();
				// Excluded keys still get the separator appended at the end of the loop, which
				// leaves an empty field that restoreSettings steps over one field at a time.
				if ((key != null) && !key.equals("ppmagik") && !key.equals("ppcode") && !key.equals("ppmail")) {
					Object value = entry.getValue();
					buffer.append(key);
					buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
					// Each check is exact class equality, so a value of any other type writes only
					// the key and two separators; restoreSettings then sees an empty type field
					// and skips it.
					if (value != null) {
						if (value.getClass().equals(Boolean.class)) {
							buffer.append("BOOLEAN");
							buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							buffer.append(((Boolean) value).booleanValue() ? "1" : "0");
						}
						if (value.getClass().equals(Float.class)) {
							buffer.append("FLOAT");
							buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							buffer.append(((Float) value).toString());
						}
						if (value.getClass().equals(Long.class)) {
							buffer.append("LONG");
							buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							buffer.append(((Long) value).toString());
						}
						if (value.getClass().equals(Integer.class)) {
							buffer.append("INTEGER");
							buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							buffer.append(((Integer) value).toString());
						}
						if (value.getClass().equals(String.class)) {
							buffer.append("STRING");
							buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							buffer.append((String) value);
						}
					} else {
						buffer.append(objectMarker);
						buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						buffer.append(nullMarker);
					}
				}
				buffer.append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
				LOG.debug("saved key = " + key);
			}
			LOG.debug("saved file = " + buffer.toString());
		} catch (Exception e) {
			LOG.error("unable to save pref to file", e);
		}
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(Tool.getDataPath() + File.separator + "settings"));
			writer.write(buffer.toString());
		} catch (IOException e) {
			LOG.error("erreur sauvegarde fichier settings", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LOG.error("erreur sauvegarde fichier settings", e);
				}
			}
		}
	}

	/**
	 * Creates the shared instance on first call; later calls return the same object with its
	 * fields.
	 */
	public static BackupService getInstance() {
		if (BackupService.instance == null) {
			BackupService.instance = new BackupService();
		}
		return BackupService.instance;
	}

	private BackupService() {
	}

	public final void chooseBackupFile(Activity activity) {
		this.activity = activity;
		Intent intent = new Intent(activity, FilePickerActivity.class);
		intent.putExtra("file_path", Tool.getRootPath());
		ArrayList<String> extensionsList = new ArrayList<String>();
		extensionsList.add(".zip");
		intent.putExtra("accepted_file_extensions", extensionsList);
		// The picked file comes back to the activity's onActivityResult under request code 5, so
		// that handler must check for this code.
		this.activity.startActivityForResult(intent, 5);

		Toast.makeText(activity, activity.getString(2131100004), Toast.LENGTH_LONG).show();

	}

	public final Dialog createBackupDialog(Activity activity) {
		this.activity = activity;
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setMessage(activity.getString(2131099996));
		return this.progressDialog;
	}

	public final void startBackup() {

		this.progressDialog.setProgress(0);
		this.backupThread = new BackupThread(this, backupHandler);
		this.backupThread.start();
	}

	public final Dialog createRestoreDialog(Activity activity) {
		this.activity = activity;
		this.progressDialog = new ProgressDialog(activity);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage(activity.getString(2131100002));
		return this.progressDialog;
	}

	/**
	 * The bundle must carry the chosen path under file_path; the restore thread gets it along with
	 * this service and restoreHandler.
	 */
	public final void startRestore(Bundle bundle) {
		this.progressDialog.setProgress(0);
		String fileName = bundle.getString("file_path");
		this.restoreThread = new RestoreThread(this, restoreHandler, fileName);
		this.restoreThread.start();
	}

	public static void restoreSettings(Context context) {
		SharedPreferences.Editor sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		try {

			FileInputStream inStream = new FileInputStream(Tool.getDataPath() + File.separator + "settings");

			final String content = Tool.readStream(inStream);
			// The limit of -1 keeps trailing empty fields, so every entry keeps its three-field
			// shape.
			String[] lines = (String[]) content.split("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", -1);

			// split returns at least one element, so the editor is cleared whenever the file was
			// read, and keys missing from the file are dropped on commit.
			if (lines.length > 0) {
				sharedPrefsEditor.clear();
			}
			// Reads fields in triples of key, type and value, and only while all three exist.
			// Example: a, BOOLEAN, 1 and a final empty field give four fields; i=0 reads the
			// triple, then i=3 and 5 < 4 ends the loop.
			for (int i = 0; i + 2 < lines.length;) {
				String line = lines[i];
				if (line.length() == 0) {
					i++;
					continue;
				}
				// An empty type field marks a value of unsupported type, so the key and that field
				// are skipped together.
				if (lines[i + 1].length() == 0) {
					i += 2;
					continue;
				}
				String[] data = new String[] { line, lines[i + 1], lines[i + 2] };
				i += 3;
				if (data == null) {
					continue;
				}

				if (data.length <= 2) {
					continue;
				}
				String key = data[0];
				String strValue = data[2];
				String type = data[1];

				if (key.equals("ppmagik") || (key.equals("ppcode")) || (key.equals("ppmail"))) {
					// Do nothing
				} else {
					if (type.equals("BOOLEAN")) {
						sharedPrefsEditor.putBoolean(key, strValue.equals("1"));
					}

					if (type.equals("INTEGER")) {
						// A malformed number throws here and jumps to the catch before commit,
						// leaving the stored preferences as they were.
						sharedPrefsEditor.putInt(key, Integer.valueOf(strValue).intValue());
					}

					if (type.equals("LONG")) {
						sharedPrefsEditor.putLong(key, Long.valueOf(strValue).longValue());
					}
					if (type.equals("FLOAT")) {
						sharedPrefsEditor.putFloat(key, Float.valueOf(strValue).floatValue());
					}
					if (type.equals("STRING")) {
						sharedPrefsEditor.putString(key, strValue);
					}
					if (type.equals(objectMarker)) {
						sharedPrefsEditor.remove(key);
					}
				}
				LOG.debug("line = " + line);
			}

			sharedPrefsEditor.commit();
		} catch (Exception e) {
			LOG.error("Impossible de restaurer les sharedprefs", e);
		}
	}
}
