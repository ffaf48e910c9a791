/*
 * Frees device memory on request through a lazily created singleton. getSomeMemory first tries to
 * raise the VM's minimum heap size by reflection. If the "allowMemoryCleaning" preference allows
 * it (default true), it then stops running processes, and after them the packages of running
 * services. It rereads available memory as it goes and stops once that passes minMemory.
 * isKillable spares the names listed in the three white lists.
 */
package com.welvono.fsci.controller.service;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;

import com.welvono.fsci.controller.tool.LOG;

import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeMap;

public final class MemoryService {
	private static final String[] WHITE_LIST = new String[]{
		"com.renvalix.fsci",
		"com.renvalix.fscikernel",
		"com.renvalix.fscifree",
		"com.android.phone",
		"android.process.acore",
		"com.android.mms",
		"com.android.stk"
	};
	
	private static final String[] WHITE_LIST_START = new String[]{
		"com.android.inputmethod."
	};

	/**
	 * Substrings: any name containing one of these, for example "com.example.alarmclock", is
	 * treated as not killable.
	 */
	private static final String[] WHITE_LIST_CONSTAINS = new String[]{
		"welvono",
		"renvalix",
		"clock"
	};
	
	private static MemoryService mInstance = null;
	/**
	 * Target in bytes, compared with MemoryInfo.availMem. Cleaning stops as soon as more than
	 * 55,000,000 bytes (about 52 MiB) are free.
	 */
	private static final int minMemory = 55000000;
	
	private MemoryService(){
	}

	public static MemoryService getInstance() {
		if (mInstance == null) {
			mInstance = new MemoryService();
		}
		return mInstance;
	}
	
	public long getAvailableMemory(Context mContext) {
		ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mInfo = new MemoryInfo();
		am.getMemoryInfo(mInfo);
		return mInfo.availMem;
	}
	
	public void getSomeMemory(Context mContext)
	{	
		
		LOG.d("getSomeMemory");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

		try {
			// The runtime class and setMinimumHeapSize are resolved by reflection, so the call
			// only runs where they exist. Any failure is logged and cleaning continues.
			LOG.d("Lancement de VMRuntime");
			Class<?> c = Class.forName("dalvik.system.VMRuntime");
			Method meth = c.getMethod("getRuntime", new Class[] { });
			Method meth2 = c.getMethod("setMinimumHeapSize", new Class[] { long.class });

			Object obj = meth.invoke(null);
			//on alloue 4 megas
			Integer mm = 4*1024*1024;
		
			meth2.invoke(obj, mm);

		}
		catch(Exception ex) {
			LOG.d("erreur sur VMRuntime");
		}
		
		
		if (sp.getBoolean("allowMemoryCleaning",true))
		{
			
			try {
				LOG.i(String.valueOf(Process.getThreadPriority(Process.myTid())));
				Process.setThreadPriority(-20);
				LOG.i(String.valueOf(Process.getThreadPriority(Process.myTid())));
			} catch (Exception e) {
			}
			
			
			Method killMethod = null;
			try {
				// Prefers killBackgroundProcesses and falls back to restartPackage when the former
				// cannot be resolved.
				try {
					killMethod = ActivityManager.class.getMethod("killBackgroundProcesses", String.class);
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(killMethod == null) {
					try {
						killMethod = ActivityManager.class.getMethod("restartPackage", String.class);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
				ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
				MemoryInfo mInfo = new MemoryInfo();
				am.getMemoryInfo(mInfo);
				LOG.i("****** AVANT ****");
				LOG.i(" minfo.availMem "+mInfo.availMem);
				LOG.i(" minfo.lowMemory "+mInfo.lowMemory);
				LOG.i(" minfo.threshold "+mInfo.threshold);
				boolean finished = false;
				if (mInfo.availMem > minMemory) finished = true;
				
				// Processes are visited by lru rank from 10 down to 0, so a higher-rank process is
				// handled before a lower-rank one. The labelled break leaves both loops as soon as
				// the target is reached.
				restart:
					for (int i = 10; i >= 0; i--) {
						if(finished) break;
						List<RunningAppProcessInfo> rapi = am.getRunningAppProcesses();
						for (RunningAppProcessInfo rap : rapi) {
							if(finished) break restart;
							if (rap.lru == i) {
								boolean killable = isKillable(rap.processName);
								if(killable) {
									// With an SDK of 8 or more, each package hosted by the process
									// is restarted directly. Earlier SDKs kill by process name
									// through killMethod and fall back to restarting the packages
									// if that call fails.
									if(isFroyoOrLater()) {
										for(String pack : rap.pkgList) {
											LOG.d("je restartPackage "+pack);
											am.restartPackage(pack);
										}
									} else {
										try {
											LOG.i("je kill :"+rap.processName);
											killMethod.invoke(am, rap.processName);
										} catch(Exception e) {
											LOG.e("unabled to kill"+rap.processName, e);
											for(String pack : rap.pkgList) {
												LOG.d("je restartPackage "+pack);
												am.restartPackage(pack);
											}
										}
									}
								}
								// Memory is reread after every process with the current rank,
								// whether it was killed or not, so the finished check uses the
								// latest reading.
								am.getMemoryInfo(mInfo);
								if (mInfo.availMem > minMemory) finished = true;
							}
						}
					}
					if (mInfo.availMem > minMemory) finished = true;
					if(!finished) {
						// Services are keyed by lastActivityTime, so the map is sorted by it. Two
						// services with the same time keep only the one put last.
						TreeMap<Long, ActivityManager.RunningServiceInfo> temp = new TreeMap<Long, ActivityManager.RunningServiceInfo>(); 
						List<RunningServiceInfo> services = am.getRunningServices(1024);
						for(RunningServiceInfo rsi : services) {
							LOG.i(rsi.service.getPackageName());
							temp.put(rsi.lastActivityTime, rsi);
						}
						LOG.i("****** AVANT 22 ****");
						ActivityManager.RunningServiceInfo[] infos = new ActivityManager.RunningServiceInfo[temp.values().size()];
						Object[] aaa = temp.values().toArray();
						// Walks the sorted services from the latest lastActivityTime backwards and
						// kills each killable service's package, stopping once the target is
						// reached. A failure on one service is logged and the next one is tried.
						for(int i = aaa.length - 1; i >= 0; i--) {
							if(finished) break;
							ActivityManager.RunningServiceInfo rsi = (ActivityManager.RunningServiceInfo) aaa[i];
							LOG.i(rsi.service.getPackageName() + "(" + rsi.lastActivityTime + ")");
							try {
								boolean killable = isKillable(rsi.service.getPackageName());
								if(killable) {
									LOG.i("je kill2 :"+rsi.service.getPackageName());
									killMethod.invoke(am, rsi.service.getPackageName());
								}
							} catch(Exception e) {
								LOG.e("unabled to kilrsil"+rsi.service.getPackageName(), e);
							}
							am.getMemoryInfo(mInfo);
							if (mInfo.availMem > minMemory) finished = true;
						}
						LOG.i("****** APRES ****");
						am.getMemoryInfo(mInfo);
						LOG.i(" minfo.availMem "+mInfo.availMem);
						LOG.i(" minfo.lowMemory "+mInfo.lowMemory);
						LOG.i(" minfo.threshold "+mInfo.threshold);
						
					}
			} catch (Exception e) {
				e.printStackTrace();
				LOG.e("erreur sur getsomememory", e);
			}
		}
	}
	
	private boolean isFroyoOrLater() {
		try {
			// Build.VERSION.SDK is a string. API level 8 is Froyo, and an unparsable value is
			// treated as older.
			return(Integer.valueOf(Build.VERSION.SDK).intValue()>=8);
		}
		catch (Exception e) {
			return(false);
		}
	}
	
	/**
	 * Returns false when test matches a WHITE_LIST name exactly, starts with a WHITE_LIST_START
	 * prefix, or contains a WHITE_LIST_CONSTAINS substring. For example,
	 * "com.android.inputmethod.latin" fails the prefix check. test must not be null, since
	 * startsWith would throw.
	 */
	private boolean isKillable(String test) {
		boolean killable = true;
		int k;
		for(k = 0; k < WHITE_LIST.length; k++) {
			if(!killable) break;
			if(WHITE_LIST[k].equals(test)) {
				killable = false;
			}
		}
		for(k = 0; k < WHITE_LIST_START.length; k++) {
			if(!killable) break;
			if(test.startsWith(WHITE_LIST_START[k])) {
				killable = false;
			}
		}
		for(k = 0; k < WHITE_LIST_CONSTAINS.length; k++) {
			if(!killable) break;
			if(test.contains(WHITE_LIST_CONSTAINS[k])) {
				killable = false;
			}
		}
		return killable;
	}
}
