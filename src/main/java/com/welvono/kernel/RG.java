package com.welvono.kernel;

import com.welvono.fsci.controller.storage.FsciLog;

/**
 * The kernel (test) build's crash reporter, in place of ACRA: a crash is written to the log,
 * then handed on to the handler that was there before.
 */
public class RG implements Thread.UncaughtExceptionHandler {
	private static RG instance;
	private Thread.UncaughtExceptionHandler previous;

	public static RG getInstance() {
		if (instance == null) {
			instance = new RG();
		}
		return instance;
	}

	public void init() {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		FsciLog.logError("crash in " + thread.getName(), e);
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}
}
