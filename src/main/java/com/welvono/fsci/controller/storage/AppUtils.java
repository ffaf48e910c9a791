package com.welvono.fsci.controller.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.StrictPolicy;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.LeCallback;
import com.welvono.fsci.model.ContactEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The program's utility class: files and folders, versions and builds, units, streams.
 */
public class AppUtils {
	public static final String FULL_PACKAGE = "com.renvalix.fsci";
	public static final String FREE_PACKAGE = "com.renvalix.fscifree";
	/** Longest text a call card shows before it is cut. */
	private static final int MAX_TEXT_LENGTH = 120;

	/** The folder of the program's files under external storage; created on every call, ends with a separator. */
	public static String getDataDirectory(Context context) {
		String path = getRootFolder(context) + "data" + File.separator;
		new File(path).mkdirs();
		return path;
	}

	/** The program's own folder under external storage, ends with a separator. */
	public static String getRootFolder(Context context) {
		String path = Environment.getExternalStorageDirectory() + File.separator + "WelvoNo" + File.separator;
		new File(path).mkdirs();
		return path;
	}

	/** Name of a picture file: the preview (portrait) and the landscape picture are two files. */
	public static String getCacheFileName(String key, boolean preview) {
		return sanitizeFileName(key) + (preview ? "_p" : "_l") + ".fsci";
	}

	public static String getContactFilePath(Context context, ContactEntity contact, boolean preview) {
		return contact.getFilePath(context, preview);
	}

	/** Keeps letters, digits, spaces, dots, dashes and underscores. */
	public static String sanitizeFileName(String name) {
		if (name == null) {
			return "";
		}
		return name.replaceAll("[^\\p{L}\\p{N} ._-]", "_");
	}

	public static File getTempImageFile(Context context) {
		return new File(getDataDirectory(context), "tmp_image.jpg");
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The kernel build is the test build that carries the kernel's package. */
	public static boolean isKernelBuild(Context context) {
		return context.getPackageName().startsWith("com.welvono.kernel");
	}

	public static boolean isFreePackage(Context context) {
		return FREE_PACKAGE.equals(context.getPackageName());
	}

	/**
	 * A free copy: the free package, or the full package until its licence check has allowed it
	 * (see isFreeAndLocked(Context, Handler)).
	 */
	public static boolean isFreeVersion(Context context) {
		return isFreePackage(context) || licenceAnswer != 0;
	}

	/** True while the program is locked: a free copy with no unlock key stored. */
	public static boolean isActivated(Context context) {
		return isFreeVersion(context)
				&& TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(context).getString("ppmagik", null));
	}

	public static boolean isAmazonBuild(Context context) {
		return "com.amazon.venezia".equals(getInstaller(context));
	}

	public static boolean isOrangeBuild(Context context) {
		return context.getPackageName().endsWith(".orange");
	}

	private static String getInstaller(Context context) {
		try {
			return context.getPackageManager().getInstallerPackageName(context.getPackageName());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isRtlLanguage(Context context) {
		return context.getResources().getConfiguration().getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
	}

	public static void showFacebookLockedMessage(Context context) {
		Toast.makeText(context, R.string.facebookLocked, Toast.LENGTH_LONG).show();
	}

	public static void showBackupLockedMessage(Context context) {
		Toast.makeText(context, R.string.backupLocked, Toast.LENGTH_LONG).show();
	}

	/** Opens the store page of a package (the id may carry a referrer); false when no store answers. */
	public static boolean openPlayStore(Context context, String packageId) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static InputStream openUrlStream(String url) throws IOException {
		return new URL(serverUrl(url)).openStream();
	}

	/** Reads a whole stream as UTF-8 text and closes it. */
	public static String readStream(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	public static int dpToPx(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	public static String digitsOnly(String number) {
		return number == null ? "" : number.replaceAll("[^0-9]", "");
	}

	public static String truncateText(String text) {
		if (text == null || text.length() <= MAX_TEXT_LENGTH) {
			return text;
		}
		return text.substring(0, MAX_TEXT_LENGTH - 3) + "...";
	}

	/**
	 * Sample size that brings the longer side of an image, whose bounds the options already hold,
	 * down to about maxSize; with powerOfTwo it is rounded down to a power of two, as the decoder
	 * does.
	 */
	public static int calculateInSampleSize(android.graphics.BitmapFactory.Options options, int maxSize, boolean powerOfTwo) {
		int longest = Math.max(options.outWidth, options.outHeight);
		int sampleSize = Math.max(1, longest / Math.max(1, maxSize));
		if (powerOfTwo) {
			sampleSize = Integer.highestOneBit(sampleSize);
		}
		return sampleSize;
	}

	/** Where a video recorded for the contact is kept: its recording file name in the data folder. */
	public static String getRecordVideoFileName(Context context, ContactEntity contact, boolean outgoing) {
		return getDataDirectory(context) + contact.getRecordingFileName(outgoing);
	}

	/** The licence check's answer as LeCallback sends it (0 allow, 1 don't allow); -1 until it answers. */
	private static int licenceAnswer = -1;
	/** HD contacts (contacts with a picture) a locked copy may have; the code names no number. */
	public static final int FREE_HD_CONTACTS = 5;

	public static boolean isFreeAndLocked(Context context) {
		return isActivated(context);
	}

	/**
	 * Tells the handler whether the ads show: 1 while the copy is free and locked, 0 otherwise. The
	 * free package answers at once; the full package asks the licence check first (LeCallback), and
	 * its answer is kept for isFreeVersion.
	 */
	public static void isFreeAndLocked(final Context context, final Handler handler) {
		if (isFreePackage(context)) {
			handler.sendEmptyMessage(isFreeAndLocked(context) ? 1 : 0);
			return;
		}
		Handler licenceHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				licenceAnswer = msg.what;
				handler.sendEmptyMessage(isFreeAndLocked(context) ? 1 : 0);
			}
		};
		new LicenseChecker(context, new StrictPolicy(), null).checkAccess(new LeCallback(context, licenceHandler));
	}

	/** As its callers read it: true while the full version is still to get (the copy is locked). */
	public static boolean isFullVersion(Context context) {
		return isFreeAndLocked(context);
	}

	/** True when the contacts already have as many pictures as a locked copy may have. */
	public static boolean isTooManyHDContact(Context context, List<? extends ContactEntity> contacts) {
		int count = 0;
		for (ContactEntity contact : contacts) {
			if (contact.hasPreviewFile(context)) {
				count++;
			}
		}
		return count >= FREE_HD_CONTACTS;
	}

	/**
	 * The code's URL, or, where the system property "standin.HOST" names a stand-in server (e.g.
	 * http://127.0.0.1:8080), the same path and query on that server.
	 */
	public static String serverUrl(String url) {
		int hostStart = url.indexOf("//") + 2;
		int pathStart = url.indexOf('/', hostStart);
		if (pathStart < 0) {
			pathStart = url.length();
		}
		String standIn = System.getProperty("standin." + url.substring(hostStart, pathStart));
		return standIn == null ? url : standIn + url.substring(pathStart);
	}

	/** The stream of a URL, or null when it can't be opened. */
	public static InputStream getInputStreamFromUrl(String url) {
		try {
			return openUrlStream(url);
		} catch (IOException e) {
			FsciLog.logError("can't open " + url, e);
			return null;
		}
	}
}
