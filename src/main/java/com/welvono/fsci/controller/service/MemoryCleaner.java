/*
 * Tries to free device memory by stopping other apps until more than 55,000,000 bytes are reported
 * available. clean first asks the Dalvik VM for a larger minimum heap through reflection. If
 * "allowMemoryCleaning" is on, it raises the calling thread's priority and stops processes by lru
 * rank, skipping any that isKillable rejects. If memory is still short, it moves on to the
 * packages of running services, ordered by last activity time, and rechecks free memory after each
 * attempt.
 */
package com.welvono.fsci.controller.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.storage.FsciLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeMap;

public final class MemoryCleaner {
	private static MemoryCleaner instance = null;
	/**
	 * Exact process names that are never stopped.
	 */
	private static final String[] protectedPackages = { "com.renvalix.fsci", "com.renvalix.fscikernel", "com.renvalix.fscifree", "com.android.phone", "android.process.acore",
			"com.android.mms", "com.android.stk" };
	/**
	 * Any process whose name starts with one of these is kept, e.g.
	 * "com.android.inputmethod.latin".
	 */
	private static final String[] keepPrefixes = { "com.android.inputmethod." };
	/**
	 * Any process whose name contains one of these substrings anywhere is kept.
	 */
	private static final String[] protectedKeywords = { "welvono", "renvalix", "clock" };

	private MemoryCleaner() {

	}

	public static MemoryCleaner getInstance() {
		if (instance == null) {
			instance = new MemoryCleaner();
		}
		return instance;
	}

	/**
	 * A name is killable only if it matches no exact protected name, no kept prefix and no
	 * protected keyword. Each loop stops as soon as a match clears the flag.
	 */
	private boolean isKillable(String processName) {
		boolean killable = true;
		for (int i = 0; i < protectedPackages.length && killable; i++) {
			if (protectedPackages[i].equals(processName)) {
				killable = false;
			}
		}

		for (int i = 0; i < keepPrefixes.length && killable; i++) {
			if (processName.startsWith(keepPrefixes[i])) {
				killable = false;
			}
		}

		for (int i = 0; i < protectedKeywords.length && killable; i++) {
			if (processName.contains(protectedKeywords[i])) {
				killable = false;
			}
		}

		return killable;
	}

	private boolean supportsRestartPackage() {
		try {
			// Build.VERSION.SDK is a string, so it is parsed here, and an unparsable value counts
			// as unsupported.
			int currentApiVersion = Integer.valueOf(Build.VERSION.SDK);
			return (currentApiVersion >= 8);
		} catch (Exception ex) {
			return false;
		}
	}

	public void clean(Context c) {
		FsciLog.logDebug("getSomeMemory");
		SharedPreferences options = PreferenceManager.getDefaultSharedPreferences(c);

		try {
			FsciLog.logDebug("Lancement de VMRuntime");

			// VMRuntime is reached through reflection. If the class or a method is absent, the
			// exception is caught and cleaning continues.
			Class vmRClass = Class.forName("dalvik.system.VMRuntime");
			Method getRuntime = vmRClass.getMethod("getRuntime");
			Method setMinHeapSize = vmRClass.getMethod("setMinimumHeapSize", long.class);
			Object vmRuntime = getRuntime.invoke(null);
			// 4 * 1024 * 1024 = 4,194,304 bytes.
			setMinHeapSize.invoke(vmRuntime, (long) (4 * 1024 * 1024));

		} catch (Exception e) {
			FsciLog.logDebug("erreur sur VMRuntime");
		}

		if (options.getBoolean("allowMemoryCleaning", true)) {
			try {
				FsciLog.logInfo("" + Process.getThreadPriority(Process.myTid()));
				// -20 is the most favorable Linux nice value. A failure to set it is ignored.
				Process.setThreadPriority(-20);
				FsciLog.logInfo("" + Process.getThreadPriority(Process.myTid()));
			} catch (Exception e) {
				// ignore
			}

			try {
				Method processMethodKill = null;
				try {
					// killBackgroundProcesses is looked up first, and restartPackage only if that
					// lookup fails.
					processMethodKill = ActivityManager.class.getMethod("killBackgroundProcesses", String.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (processMethodKill == null)
					try {
						processMethodKill = ActivityManager.class.getMethod("restartPackage", String.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

				ActivityManager amanager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();

				amanager.getMemoryInfo(minfo);

				FsciLog.logInfo("****** AVANT ****");
				FsciLog.logInfo(" minfo.availMem " + minfo.availMem);
				FsciLog.logInfo(" minfo.lowMemory " + minfo.lowMemory);
				FsciLog.logInfo(" minfo.threshold " + minfo.threshold);

				// Stop once more than 55 MB are available
				boolean ok = minfo.availMem > (55 * 1000 * 1000);

				// j walks lru values from 10 down to 0, so processes with higher lru numbers are
				// handled first. The whole pass ends as soon as ok becomes true.
				for (int j = 10; j >= 0 && !ok; j--) {
					// The process list is fetched again for each lru value, so processes already
					// stopped drop out.
					List<ActivityManager.RunningAppProcessInfo> runningApps = amanager.getRunningAppProcesses(); // GET
																													// LIST
																													// OF
																													// RUNNING
																													// PROCESSES

					for (RunningAppProcessInfo procInfo : runningApps) {
						if (procInfo.lru == j && !ok) {
							if (isKillable(procInfo.processName)) {
								// On API level 8 and above, restartPackage is called directly for
								// every package in the process. Below that, the reflected method
								// is invoked, and restartPackage is the fallback for each package
								// if the call throws.
								if (supportsRestartPackage()) {
									for (String pkg : procInfo.pkgList) {
										FsciLog.logDebug("je restartPackage " + pkg);
										amanager.restartPackage(pkg);
									}
								} else {
									try {
										FsciLog.logInfo("je kill :" + procInfo.processName);
										processMethodKill.invoke(amanager, procInfo.processName);
									} catch (Exception e) {
										FsciLog.logError("unabled to kill" + procInfo.processName, e);
										for (String pkg : procInfo.pkgList) {
											FsciLog.logDebug("je restartPackage " + pkg);
											amanager.restartPackage(pkg);
										}
									}
								}
							}
							// Memory is read again after every process at this rank, including one
							// skipped as protected.
							amanager.getMemoryInfo(minfo);
							ok = minfo.availMem > (55 * 1000 * 1000);
						}
					}
				}
				// Recomputed from the latest reading before deciding whether the service pass
				// runs.
				ok = minfo.availMem > (55 * 1000 * 1000);
				if (!ok) {
					// Keyed by lastActivityTime, so the map sorts services oldest first. Services
					// that share a time keep only the last one put.
					TreeMap<Long, RunningServiceInfo> alarmTimes = new TreeMap<Long, RunningServiceInfo>();

					List<RunningServiceInfo> services = amanager.getRunningServices(1024);

					for (RunningServiceInfo rsi : services) {
						FsciLog.logInfo(rsi.service.getPackageName());
						alarmTimes.put(rsi.lastActivityTime, rsi);
					}

					FsciLog.logInfo("****** AVANT 22 ****");

					RunningServiceInfo[] rsis = new RunningServiceInfo[alarmTimes.values().size()];
					rsis = alarmTimes.values().toArray(rsis);

					// Walks from the most recent activity time back to the oldest and stops once
					// memory is sufficient. A failed stop is logged and the walk goes on.
					for (int i = rsis.length - 1; i >= 0 && !ok; i--) {

						FsciLog.logInfo(rsis[i].service.getPackageName() + "(" + rsis[i].lastActivityTime + ")");
						try {
							if (isKillable(rsis[i].service.getPackageName())) {
								FsciLog.logInfo("je kill2 :" + rsis[i].service.getPackageName());
								processMethodKill.invoke(amanager, rsis[i].service.getPackageName());
							}
						} catch (Exception e) {
							FsciLog.logError("unabled to kilrsil" + rsis[i].service.getPackageName(), e);
						}
						amanager.getMemoryInfo(minfo);
						ok = minfo.availMem > (55 * 1000 * 1000);
					}

					FsciLog.logInfo("****** APRES ****");

					amanager.getMemoryInfo(minfo);
					FsciLog.logInfo(" minfo.availMem " + minfo.availMem);
					FsciLog.logInfo(" minfo.lowMemory " + minfo.lowMemory);
					FsciLog.logInfo(" minfo.threshold " + minfo.threshold);
				}
			} catch (Exception e) {
				e.printStackTrace();
				FsciLog.logError("erreur sur getsomememory", e);
			}
		}
	}

}
