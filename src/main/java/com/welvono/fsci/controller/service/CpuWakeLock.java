/*
 * Keeps the device awake and unlocked through static state shared by all callers. acquireCpuLock
 * disables the keyguard when input is restricted, wakes the screen with a full wake lock that
 * expires after the screen-off timeout and, when asked, schedules a ReleaseTask for that timeout.
 * releaseLocks drops whatever is held. Each scheduling stores a new randomToken, so only the most
 * recently scheduled ReleaseTask releases anything.
 */
package com.welvono.fsci.controller.service;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.welvono.fsci.controller.storage.FsciLog;

public class CpuWakeLock {
	private static PowerManager.WakeLock cpuWakeLock = null;
	private static PowerManager.WakeLock screenWakeLock;
	private static KeyguardManager.KeyguardLock keyguardLock;
	private static boolean reenableKeyguard = false;
	/**
	 * Package-visible so ReleaseTask can compare its own token with the latest one.
	 */
	static double randomToken;
	private static Handler handler;

	/**
	 * The keyguard is re-enabled only when acquireCpuLock disabled it and setReenableKeyguard has
	 * not cleared the flag. The screen lock is released too, not left to its timeout.
	 */
	static void releaseLocks() {
		FsciLog.logDebug("releaseCpuLockStandard");
		try {
			if (cpuWakeLock!=null) {
				if (cpuWakeLock.isHeld()) cpuWakeLock.release();
				cpuWakeLock = null;
			}
			if (screenWakeLock!=null) {
				if (screenWakeLock.isHeld()) screenWakeLock.release();
				screenWakeLock = null;
			}
			if (keyguardLock!=null && reenableKeyguard) {
				keyguardLock.reenableKeyguard();
				reenableKeyguard = false;
				keyguardLock = null;
			}
		} catch (Exception e) { }
	}
	
	public static void releaseCpuLock(Context context) { 
		FsciLog.logInfo("releaseCpuLock");
		FsciLog.logStack();
		releaseLocks();
	}

	@SuppressWarnings("deprecation")
	public static void acquireCpuLock(Context context, boolean screenRelease) {
		FsciLog.logDebug("acquireCpuWakeLock");
        //on essaie de desactiver le keyguard
		KeyguardManager myKM = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if( myKM.inKeyguardRestrictedInputMode()) {
        	reenableKeyguard = true;
        	keyguardLock = myKM.newKeyguardLock("mytag");
        	keyguardLock.disableKeyguard();
        }
        if (screenRelease) {
			try {
				//delay pour etre logique avec l'ecran
				int timeout = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 10000);
				FsciLog.logDebug("delay de truc " + timeout);
				randomToken = Math.random();
				// new Handler() binds to the calling thread's Looper; on a thread without one it
				// throws, the catch swallows it and no delayed release is scheduled.
				handler = new Handler();
				handler.postDelayed(new ReleaseTask(randomToken), timeout);
			} catch (Exception e1) { }
        }
    	PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
		pm.userActivity(SystemClock.uptimeMillis(), false);
        try {
        	// No default here, so a missing setting throws and no screen lock is taken.
        	int timeout = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
        	screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK  | PowerManager.ACQUIRE_CAUSES_WAKEUP, "fsci");
        	// The timed acquire releases the lock by itself after timeout ms.
        	if (screenWakeLock != null) screenWakeLock.acquire(timeout);
        } catch (Exception ex) { }
	}
	
	/**
	 * Passing false before a release keeps the keyguard disabled afterwards.
	 */
	public static void setReenableKeyguard(boolean reenable) {
		FsciLog.logDebug("setReenable");
		reenableKeyguard=reenable;
	}

	
}
