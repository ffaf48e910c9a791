package com.welvono.fsci.controller.storage;

import android.util.Log;

/**
 * The program's log helper: every message goes to the Android log under one tag.
 */
public class FsciLog {
	private static final String TAG = "FSCI";
	private static long lastTick = System.currentTimeMillis();

	public static void logDebug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void logDebugFormat(String format, Object... args) {
		Log.d(TAG, String.format(format, args));
	}

	public static void logInfo(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	public static void logInfoFormat(String format, Object... args) {
		Log.i(TAG, String.format(format, args));
	}

	public static void logError(String message, Throwable e) {
		Log.e(TAG, String.valueOf(message), e);
	}

	public static void logErrorWithTag(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	/** Logs the method that called the caller. */
	public static void logCaller() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		if (stack.length > 4) {
			Log.d(TAG, "called from " + stack[4]);
		}
	}

	public static void logStack() {
		Log.d(TAG, Log.getStackTraceString(new Throwable()));
	}

	/** Starts a time measure. */
	public static void logTick() {
		lastTick = System.currentTimeMillis();
	}

	/** Logs and returns the milliseconds since the last tick. */
	public static long logElapsedTime() {
		long elapsed = System.currentTimeMillis() - lastTick;
		Log.d(TAG, "elapsed " + elapsed + " ms");
		return elapsed;
	}
}
