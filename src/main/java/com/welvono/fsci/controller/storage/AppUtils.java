package com.welvono.fsci.controller.storage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.model.ContactEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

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

	public static String getStorageDir(Context context) {
		return getDataDirectory(context);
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

	public static boolean isFreeVersion(Context context) {
		return isFreePackage(context);
	}

	/** True while the program is locked: a free build with no unlock key stored. */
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
		return new URL(url).openStream();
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

	public static int toPixels(Context context, int dp) {
		return dpToPx(context, dp);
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
}
