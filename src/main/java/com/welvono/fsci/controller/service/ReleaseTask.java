package com.welvono.fsci.controller.service;

import com.welvono.fsci.controller.storage.FsciLog;

// releases the locks only if no newer acquisition replaced the token
final class ReleaseTask implements Runnable {
	final double token;
	ReleaseTask(double token) {
		this.token = token;
	}
	public void run() {
		// Equal only if no screenRelease acquisition ran after this task was scheduled.
		if (token == CpuWakeLock.randomToken) {
			FsciLog.logDebug("Le random correspond, je release");
			CpuWakeLock.releaseLocks();
		} else {
			FsciLog.logDebug("Le random correspond pas, je ne release pas");
		}
	}
}
