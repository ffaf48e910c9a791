/*
 * Frees memory by stopping other apps when the allowMemoryCleaning preference allows it.
 * freeMemory raises its thread priority and picks a kill method by reflection. It then stops
 * killable processes from lru 10 down to 0, re-reading free memory after each one until more than
 * 33000000 bytes are available. If memory is still short, it stops running services, most recently
 * active first. isKillable checks every candidate against fixed protected names, prefixes and name
 * parts, and isSdkAtLeast8 decides between calling restartPackage directly and using the reflected
 * method.
 */
package com.welvono.kernel.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.welvono.kernel.tools.Log;

import java.lang.reflect.Method;
import java.util.TreeMap;

public final class MemoryService
{
    private static MemoryService instance = null;

    /** Singleton private  ct */
    private MemoryService()
    {
        super();
    }

    /** Accessor */
    public static MemoryService getInstance()
    {
        // Creates the single instance lazily on the first call. freeMemory and the helpers are
        // static and do not need it.
        if (instance == null)
        {
            instance = new MemoryService();
        }
        return instance;
    }

    public static void freeMemory(Context context)
    {
        Log.info("getSomeMemory");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing preference counts as true, so cleaning runs unless it was turned off.
        boolean kill = preferences.getBoolean("allowMemoryCleaning", true);
        if(kill == false)
            return;

        try
        {
            Log.debug(String.valueOf(android.os.Process.getThreadPriority(android.os.Process.myTid())));

            // Any exception here, such as a refused priority change, is ignored so that cleaning
            // still goes on.
            android.os.Process.setThreadPriority(-20);

            Log.debug(String.valueOf(android.os.Process.getThreadPriority(android.os.Process.myTid())));
        }
        catch (Exception ex)
        {

        }

        try {
            Method method = null;
            try {
                // killBackgroundProcesses is preferred. restartPackage is looked up only when it
                // is not found, and method stays null if neither is found.
                method = android.app.ActivityManager.class.getMethod("killBackgroundProcesses", new Class[]
                    {String.class});
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (method == null)
                try {
                    method =
                            android.app.ActivityManager.class.getMethod("restartPackage", new Class[]
                                { String.class });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(minfo);

            Log.debug("****** AVANT ****");
            Log.debug(" minfo.availMem " + minfo.availMem);
            Log.debug(" minfo.lowMemory " + minfo.lowMemory);
            Log.debug(" minfo.threshold " + minfo.threshold);

            // availMem is in bytes, and both loops stop once it exceeds 33000000.
            boolean fini = (minfo.availMem > 33000000);
            // Only processes with lru from 10 down to 0 are visited, one lru value per pass. The
            // running list is fetched again for each pass.
            for (int lru = 10; (lru >= 0) && (fini == false); lru--) {
                for (ActivityManager.RunningAppProcessInfo pinfo : activityManager.getRunningAppProcesses()) {
                    if (pinfo.lru != lru || fini != false) {
                        continue;
                    }
                    if (isKillable(pinfo.processName)) {
                        // On SDK 8 or later, every package of the process is restarted directly.
                        // Below that, the reflected method is tried with the process name, falling
                        // back to restartPackage on each package when the call throws.
                        if (isSdkAtLeast8() == true) {
                            for (String pkg : pinfo.pkgList) {
                                Log.info("je restartPackage " + pkg);
                                activityManager.restartPackage(pkg);
                            }
                        }
                        else {
                            boolean ok = false;
                            try {
                                Log.debug("je kill :" + pinfo.processName);
                                method.invoke(activityManager, pinfo.processName);
                                ok = true;
                            } catch (Exception ex) {
                                Log.error("unabled to kill" + pinfo.processName, ex);
                            }
                            if (ok == false) {
                                for (String pkg : pinfo.pkgList) {
                                    Log.info("je restartPackage " + pkg);
                                    activityManager.restartPackage(pkg);
                                }
                            }
                        }
                    }
                    // Memory is re-read after every process with the current lru, killed or not,
                    // so the remaining processes are skipped as soon as the threshold is passed.
                    activityManager.getMemoryInfo(minfo);
                    fini = (minfo.availMem > 33000000);
                }
            }
            if (minfo.availMem > 33000000) {
                fini = true;
            }

            if (fini == false) {
                // The TreeMap sorts services by lastActivityTime in ascending order. Services with
                // the same time overwrite one another, so only the last one read is kept.
                TreeMap<Long, ActivityManager.RunningServiceInfo> map =
                        new TreeMap<Long, ActivityManager.RunningServiceInfo>();
                for (ActivityManager.RunningServiceInfo info : activityManager
                        .getRunningServices(1024)) {
                    Log.debug(info.service.getPackageName());
                    map.put(info.lastActivityTime,
                            info);
                }
                Log.debug("****** AVANT 22 ****");
                Object array []  = map.values().toArray();
                // Walking from the end stops the most recently active services first. For example,
                // times 100, 250 and 180 are visited as 250, 180, 100.
                for (int i = (array.length - 1); (i >= 0) && (fini == false); i--) {
                    ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) array[i];
                    Log.debug(info.service.getPackageName() + "(" + info.lastActivityTime + ")");
                    try {
                        if (isKillable(info.service.getPackageName()) == true) {
                            Log.debug("je kill2 :" + info.service.getPackageName());
                            method.invoke(activityManager, info.service.getPackageName());
                        }
                    } catch (Exception ex) {
                        Log.error("unabled to kilrsil" + info.service.getPackageName(), ex);

                    }
                    activityManager.getMemoryInfo(minfo);
                    fini = (minfo.availMem > 33000000);
                }

                Log.debug("****** APRES ****");
                activityManager.getMemoryInfo(minfo);
                Log.debug(" minfo.availMem " + minfo.availMem);
                Log.debug(" minfo.lowMemory " + minfo.lowMemory);
                Log.debug(" minfo.threshold " + minfo.threshold);

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.error("erreur sur getsomememory", ex);
        }

    }

    /**
     * Names that isKillable protects only on an exact match.
     */
    private static final String protectedPackages[] = {
            "com.renvalix.fsci",
            "com.renvalix.fscifree",
            "com.android.phone",
            "android.process.acore",
            "com.android.mms",
            "com.android.stk",
    };
    /**
     * Any name starting with one of these is protected.
     */
    private static final String protectedPackagePrefixes[] = {
        "com.android.inputmethod.",
    };
    private static final String protectedNameParts[] = {
      "welvono",
      "renvalix",
      "clock",
  };

    /**
     * Returns false on an exact protected name, a protected prefix or a protected substring. For
     * example, a name ending in alarmclock contains clock and is kept.
     */
    private static boolean isKillable(String name) {
        boolean result = true;
        for (int i = 0; (i < protectedPackages.length) && (result == true); i++) {
            if (protectedPackages[i].equals(name)) {
                result = false;
            }
        }
        for (int i = 0; (i < protectedPackagePrefixes.length) && (result == true); i++) {
            if (name.startsWith(protectedPackagePrefixes[i])) {
                result = false;
            }
        }
        for (int i = 0; (i < protectedNameParts.length) && (result == true); i++) {
            if (name.contains(protectedNameParts[i])) {
                result = false;
            }
        }
        return result;
    }

    private static boolean isSdkAtLeast8() {
        boolean result = false;;
        try
        {
            // SDK is the version as a string, and a value that fails to parse leaves the result
            // false.
            int sdk = Integer.valueOf(Build.VERSION.SDK).intValue();
            result = (sdk >= 8);
        }
        catch (Exception ex)
        {
        }
        return result;
    }
}
