package com.welvono.fsci.view.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.storage.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Backup to a zip (BackupBackupActivity) and restore from one (BackupRestoreActivity after the file picker). */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private Phone phone;
	private SharedPreferences prefs;
	private File picture;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		prefs = PreferenceManager.getDefaultSharedPreferences(phone.app);
		picture = new File(AppUtils.getDataDirectory(phone.app), "Alice Martin_p.fsci");
		Files.write(picture.toPath(), "first picture".getBytes(StandardCharsets.UTF_8));
		prefs.edit().putString("pNotificationMode", "0").putBoolean("allowAnalytics", false).commit();
	}

	private File backup() throws Exception {
		Activity activity = phone.launch(new Intent(phone.app, BackupBackupActivity.class));
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			phone.settle();
		}
		assertTrue(activity.isFinishing());
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("Backup saved in "));
		return new File(toast.substring("Backup saved in ".length()));
	}

	/** Picks the file in the picker that BackupRestoreActivity opens and waits for the restore to end. */
	private Activity restore(File zip) throws Exception {
		Activity activity = phone.launch(new Intent(phone.app, BackupRestoreActivity.class));
		Intent result = new Intent().putExtra("file_path", zip.getPath());
		shadowOf(activity).receiveResult(new Intent(activity, com.welvono.fsci.view.FilePickerActivity.class), Activity.RESULT_OK, result);
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			Thread.sleep(50);
			phone.settle();
		}
		return activity;
	}

	private static List<String> entries(File zip) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry e;
			while ((e = zis.getNextEntry()) != null) {
				names.add(e.getName());
			}
		}
		return names;
	}

	@Test
	public void backupWritesSettingsAndPicturesIntoAZip() throws Exception {
		File zip = backup();
		assertTrue(zip.getName().matches("FSCI-Backup-\\d{8}-\\d{4}\\.zip"));
		List<String> names = entries(zip);
		assertTrue(names.contains("settings"));
		assertTrue(names.contains("Alice Martin_p.fsci"));
	}

	@Test
	public void restoreBringsBackSettingsAndPictures() throws Exception {
		File zip = backup();
		prefs.edit().putString("pNotificationMode", "1").putBoolean("allowAnalytics", true).putString("pTheme", "slider").commit();
		Files.write(picture.toPath(), "second picture".getBytes(StandardCharsets.UTF_8));

		Activity activity = restore(zip);

		assertTrue(activity.isFinishing());
		assertEquals("Backup restored.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", prefs.getString("pNotificationMode", null));
		assertFalse(prefs.getBoolean("allowAnalytics", true));
		assertNull(prefs.getString("pTheme", null));
		assertEquals("first picture", new String(Files.readAllBytes(picture.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void unlockKeysStayOutOfTheBackup() throws Exception {
		prefs.edit().putString("ppmagik", "key").putString("ppcode", "code").putString("ppmail", "a@b.c").commit();
		backup();
		String settings = new String(Files.readAllBytes(new File(AppUtils.getDataDirectory(phone.app), "settings").toPath()), StandardCharsets.UTF_8);
		assertFalse(settings.contains("ppmagik") || settings.contains("ppcode") || settings.contains("ppmail"));
		assertTrue(settings.contains("pNotificationMode"));

		// a settings file that names them anyway does not bring them back
		prefs.edit().clear().commit();
		try (FileOutputStream out = new FileOutputStream(new File(AppUtils.getDataDirectory(phone.app), "settings"))) {
			out.write("ppmagik\u001fSTRING\u001fforged\u001epTheme\u001fSTRING\u001fslider\u001e".getBytes(StandardCharsets.UTF_8));
		}
		com.welvono.fsci.controller.service.BackupManager.restoreSettings(phone.app);
		assertNull(prefs.getString("ppmagik", null));
		assertEquals("slider", prefs.getString("pTheme", null));
	}

	@Test
	public void emptyTextSettingSurvivesBackupAndRestore() throws Exception {
		prefs.edit().putString("stringMissedCallLigne1", "").commit();
		File zip = backup();
		prefs.edit().putString("stringMissedCallLigne1", "changed").commit();

		restore(zip);

		assertEquals("", prefs.getString("stringMissedCallLigne1", null));
	}

	@Test
	public void damagedZipShowsTheError() throws Exception {
		File zip = backup();
		byte[] whole = Files.readAllBytes(zip.toPath());
		File damaged = new File(zip.getParentFile(), "damaged.zip");
		Files.write(damaged.toPath(), java.util.Arrays.copyOf(whole, 60));

		restore(damaged);

		assertTrue(ShadowToast.showedToast("This file can't be restored: it is not a readable backup."));
	}
}
