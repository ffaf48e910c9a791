/*
 * Wakes the device for an event and undoes it later, keeping all state in static fields.
 * acquireCpuWakeLock disables a showing keyguard, schedules a ReleaseTimeoutRunnable after the
 * screen-off timeout and takes a screen wake lock for the same time. releaseAllLocks releases the
 * wake locks and re-enables the keyguard. Calling clearKeyguardDisabled before the release leaves
 * the keyguard disabled.
 */
package com.welvono.kernel.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.welvono.kernel.tools.LOG;

public class WakeUpService {

    private static Handler handler;

    private static PowerManager.WakeLock cpuWakeLock = null;
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static boolean keyguardDisabled = false;
    private static PowerManager.WakeLock screenWakeLock;

    public static void acquireCpuWakeLock(Context context) {
        LOG.debug("acquireCpuWakeLock");
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getApplicationContext().getSystemService(
                Context.KEYGUARD_SERVICE);
        // The keyguard is touched only when it currently restricts input, and keyguardDisabled
        // records this for the release.
        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardDisabled = true;
            keyguardLock = mKeyguardManager.newKeyguardLock("mytag");
            keyguardLock.disableKeyguard();
        }

        try {
            int delay;
            // Falls back to 10000 ms when the setting is absent. A Handler needs a Looper on the
            // calling thread; without one the exception is swallowed and nothing is scheduled.
            delay = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 10000);
            LOG.debug("delay de truc " + delay);
            handler = new Handler();
            Runnable r = new ReleaseTimeoutRunnable();

            handler.postDelayed(r, delay);
        } catch (Exception ex) {
        }
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

        pm.userActivity(SystemClock.uptimeMillis(), false);
        int screenLockTime;
        try {
            // This read has no default, so a missing setting throws, is swallowed, and no screen
            // wake lock is taken.
            screenLockTime = android.provider.Settings.System.getInt(context.getContentResolver(),
                    android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on, and the timed acquire lets the lock lapse
            // by itself after screenLockTime ms.
            int type = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
            screenWakeLock = pm.newWakeLock(type, "fsci");
            if (screenWakeLock != null) {
                screenWakeLock.acquire(screenLockTime);
            }

        } catch (Exception e) {
        }

    }

    public static void releaseCpuLock() {
        LOG.debug("releaseCpuLock");
        releaseAllLocks();
    }

    public static void clearKeyguardDisabled() {
        LOG.debug("setReenable");
        keyguardDisabled = false;
    }

    static void releaseAllLocks() {
        LOG.debug("releaseCpuLockStandard");

        // isHeld is checked first because the timed screen lock may already have lapsed, and
        // releasing an unheld lock throws.
        try {
            if (cpuWakeLock != null) {
                if (cpuWakeLock.isHeld())
                    cpuWakeLock.release();
                cpuWakeLock = null;
            }
            if (screenWakeLock != null) {
                if (screenWakeLock.isHeld())
                    screenWakeLock.release();
                screenWakeLock = null;
            }
            if (keyguardLock != null) {
                // The keyguard is re-enabled only if this class disabled it and
                // clearKeyguardDisabled has not run since; otherwise keyguardLock is kept.
                if (keyguardDisabled) {
                    keyguardLock.reenableKeyguard();
                    keyguardDisabled = false;
                    keyguardLock = null;
                }
            }
        } catch (Exception ex) {
        }
    }

}
