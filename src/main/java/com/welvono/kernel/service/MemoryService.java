/*
 * Frees memory by stopping other apps' processes until the system reports more than 55,000,000
 * bytes available. FSCIService calls it before showing the call screen. cleanMemory first asks
 * VMRuntime, by reflection, for a minimum heap of 4194304 bytes (4 × 1024 × 1024). It then checks
 * the allowMemoryCleaning preference (default true). When that is on, it raises the thread
 * priority, works through running processes by lru value, and then works through running services,
 * rechecking memory after each target.
 */
package com.welvono.kernel.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;

import com.welvono.kernel.tools.LOG;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public final class MemoryService {
	private static MemoryService instance = null;
	private static final String[] PROTECTED_PACKAGES = { "com.renvalix.fsci",
			"com.renvalix.fscikernel", "com.renvalix.fscifree",
			"com.android.phone", "android.process.acore", "com.android.mms", "com.android.stk" };

	private static final String[] PROTECTED_PREFIXES = { "com.android.inputmethod." };

	private static final String[] PROTECTED_KEYWORDS = { "welvono", "renvalix", "clock" };

	private MemoryService() {
	}

	public static MemoryService getInstance() {
		if (instance == null) {
			instance = new MemoryService();
		}
		return instance;
	}

	public static void cleanMemory(Context context) {
		LOG.info("getSomeMemory");
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		try {
			LOG.info("Lancement de VMRuntime");
			Class vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
			Object runtime = vmRuntimeClass.getMethod("getRuntime",
					new Class[0]).invoke(null, new Object[0]);
			Method setMinimumHeapSize = vmRuntimeClass.getMethod(
					"setMinimumHeapSize",
					new Class[] { long.class });
			// Failure here, for example when the class or method is missing on this runtime, is
			// only logged, and cleaning continues.
			setMinimumHeapSize.invoke(runtime, new Object[] { Long.valueOf(4194304) });
		} catch (Exception ex) {
			LOG.info("erreur sur VMRuntime");
		}

		if (prefs.getBoolean("allowMemoryCleaning", true)) {
			try {
				LOG.debug(String.valueOf(Process.getThreadPriority(Process.myTid())));
				// -20 is the most favorable Linux nice value; failure to set it is ignored.
				Process.setThreadPriority(-20);
				LOG.debug(String.valueOf(Process.getThreadPriority(Process.myTid())));
			} catch (Exception ex) {
			}

			Method killBackgroundProcesses = null;

			try {
				killBackgroundProcesses = ActivityManager.class.getMethod(
						"killBackgroundProcesses",
						new Class[] { String.class });
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			try {
				// restartPackage is looked up reflectively only when killBackgroundProcesses does
				// not exist.
				if (killBackgroundProcesses == null) {
					try {
						killBackgroundProcesses = ActivityManager.class
								.getMethod("restartPackage",
										new Class[] { String.class });
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				final ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);

				final ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(minfo);

				LOG.debug("****** AVANT ****");

				LOG.debug(" minfo.availMem " + minfo.availMem);
				LOG.debug(" minfo.lowMemory " + minfo.lowMemory);
				LOG.debug(" minfo.threshold " + minfo.threshold);

				boolean stop = minfo.availMem > 55000000L;

				// Visits processes by lru value from 10 down to 0, fetching the running-process
				// list fresh on each pass; processes with lru outside that range are never
				// touched.
				for (int i = 10; (i >= 0) && (!stop); i--) {
					final List<ActivityManager.RunningAppProcessInfo> list = am
							.getRunningAppProcesses();

					Iterator itAppProcess = list.iterator();
					while ((itAppProcess.hasNext()) && (!stop)) {
						final ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) itAppProcess
								.next();

						if ((appProcess.lru == i) && (!stop)) {
							if (isKillable(appProcess.processName)) {
								// On SDK 8 and above, every package in the process is restarted
								// directly. Below that, the reflected method is called with the
								// process name, falling back to restartPackage for each package if
								// the call throws.
								if (isSdkVersionAtLeast8()) {
									for (String pack : appProcess.pkgList) {
										LOG.info("je restartPackage " + pack);
										am.restartPackage(pack);
									}
								} else {
									try {
										LOG.debug("je kill :"
												+ appProcess.processName);
										killBackgroundProcesses.invoke(am, appProcess.processName);
									} catch (Exception e) {
										LOG.error(
												"unabled to kill"
														+ appProcess.processName,
												e);
										// fall back sur le restartPackage en
										// cas d'erreur
										for (String pack : appProcess.pkgList) {
											LOG.info("je restartPackage " + pack);
											am.restartPackage(pack);
										}
									}
								}
							}
							// Memory is rechecked after every process with a matching lru, even
							// one skipped as protected, so the loops stop as soon as the threshold
							// is passed.
							am.getMemoryInfo(minfo);
							stop = minfo.availMem > 55000000L;
						}
					}
				}

				stop = minfo.availMem > 55000000L;

				if (!stop) {
					// Services are keyed by lastActivityTime in a TreeMap. Two services with the
					// same time keep only the one put last, and the values come out in ascending
					// time order.
					SortedMap list = new TreeMap();

					final List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(1024);

					for (ActivityManager.RunningServiceInfo service : services) {
						LOG.debug(service.service.getPackageName());
						list.put(service.lastActivityTime, service);
					}

					LOG.debug("****** AVANT 22 ****");
					list.values().size();
					Object l[] = list.values().toArray();

					// Walks from the most recently active service down to index 0.
					for (int i = l.length - 1; (i >= 0) && (!stop); i--) {

						ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo) l[i];
						LOG.debug(service.service.getPackageName() + "("
								+ service.lastActivityTime + ")");
						try {
							if (isKillable(service.service.getPackageName())) {
								LOG.debug("je kill2 :"
										+ service.service.getPackageName());
								// Here the reflected method gets a package name rather than a
								// process name, and a failure is only logged.
								killBackgroundProcesses.invoke(am,service.service.getPackageName());
							}
						} catch (Exception e) {
							LOG.error(
									"unabled to kilrsil"
											+ service.service.getPackageName(),
									e);
						}
						am.getMemoryInfo(minfo);
						stop = minfo.availMem > 55000000L;
					}
					LOG.debug("****** APRES ****");
					am.getMemoryInfo(minfo);
					LOG.debug(" minfo.availMem " + minfo.availMem);
					LOG.debug(" minfo.lowMemory " + minfo.lowMemory);
					LOG.debug(" minfo.threshold " + minfo.threshold);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LOG.error("erreur sur getsomememory", e);
			}
		}
	}

	private static boolean isSdkVersionAtLeast8() {
		boolean ret = false;
		try {
			// Build.VERSION.SDK is a string; if parsing fails, the version counts as below 8.
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= 8) {
				ret = true;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns false when the name equals a protected package, starts with a protected prefix or
	 * contains a protected keyword. For example, any name containing clock is kept.
	 */
	private static boolean isKillable(String packageName) {
		boolean ret = true;

		for (int i = 0; (i < PROTECTED_PACKAGES.length) && (ret); i++) {
			if (PROTECTED_PACKAGES[i].equals(packageName)) {
				ret = false;
			}
		}

		for (int i = 0; (i < PROTECTED_PREFIXES.length) && (ret); i++) {
			if (packageName.startsWith(PROTECTED_PREFIXES[i])) {
				ret = false;
			}
		}

		for (int i = 0; (i < PROTECTED_KEYWORDS.length) && (ret); i++) {
			if (packageName.contains(PROTECTED_KEYWORDS[i])) {
				ret = false;
			}
		}
		return ret;
	}
}
