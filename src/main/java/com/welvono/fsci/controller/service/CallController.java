/*
 * Drives the handling of incoming and missed calls: showCall builds the call detail, applies the
 * ignore and block filters, then shows the chosen CallDisplay, wakes the screen and speaks the
 * caller. acceptCall and endCall act on the live call by reaching the telephony service through
 * reflection. closeOnCallActivity undoes the side effects in order: ringer, speech, display, wake
 * lock. The forced flag and currentCall are set by showCall and read later by acceptCall and the
 * filters, so a show must come first. The display is picked anew on every use from the
 * notification mode.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.CallPreEvent2;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MissedCall;
import com.welvono.fsci.model.MissedCallEvent2;
import com.welvono.fsci.model.MissedCallPreEvent2;
import com.welvono.fsci.model.ThemeInfo2;

import java.lang.reflect.Method;

public class CallController {
	/**
	 * Built on the first getInstance and reused; contexts passed on later calls are ignored.
	 */
	private static CallController   instance        = null;
	private Context                 context;
	private TelephonyManager        telephonyManager;
	/**
	 * Ringer mode saved by silenceRinger; null means there is nothing to restore.
	 */
	private Integer                 preCallRingerMode = null;
	/**
	 * Set from isForced by showCall and showForcedCall, then passed on by acceptCall to
	 * answerCall.
	 */
	private boolean                 forced            = false;
	/**
	 * Detail of the last call shown; both filter methods read this field.
	 */
	private CallEventDetail         currentCall       = null;
	private OverlayCallDisplay      overlayDisplay;
	private ActivityCallDisplay     activityDisplay;

	public static boolean handled=false;


	/**
	 * Leaves context null; setContext fills it on its first call.
	 */
	public CallController(){
	}

	private CallController(Context context){
		// Keeps the application context so the singleton holds no activity.
		this.context = context.getApplicationContext();
	}

	public static CallController getInstance(Context context){
		if (instance==null) {
			instance = new CallController(context);
		}
		return instance;
	}

	/**
	 * answer the call by simulating headset events, depending on the answer mode preference
	 */
	private void answerByMode(Context localContext, boolean forced) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A non-numeric preference throws NumberFormatException here, which reaches the catch in
		// answerCall.
		int pAnswerMode = Integer.valueOf(preferences.getString("pAnswerMode", "0"));
		// && binds before ||, so mode 0 unforced or mode 1 forced take the plug, press, unplug
		// sequence, while mode 1 unforced or mode 0 forced send only the press; any other mode
		// sends nothing. Passing forced therefore swaps the two sequences.
		if (pAnswerMode==0 && !forced || pAnswerMode==1 && forced) {
			//Faking a headset plugged in.
			Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headSetUnPluggedintent.addFlags(16384);
			headSetUnPluggedintent.putExtra("state", 1);
			headSetUnPluggedintent.putExtra("name", "Headset");
			// Announces a wired headset with state 1 before the key press; the broadcast with
			// state 0 after the press withdraws it.
			localContext.sendOrderedBroadcast(headSetUnPluggedintent, null);

			// One press is a DOWN then an UP HEADSETHOOK key event, each delivered only to
			// receivers holding CALL_PRIVILEGED.
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			localContext.sendOrderedBroadcast(mediaButtonIntent,
					"android.permission.CALL_PRIVILEGED");
			mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			localContext.sendOrderedBroadcast(mediaButtonIntent,
					"android.permission.CALL_PRIVILEGED");

			Intent headSetPluggedIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headSetPluggedIntent.addFlags(16384);
			headSetPluggedIntent.putExtra("state", 0);
			headSetPluggedIntent.putExtra("name", "Headset");
			localContext.sendOrderedBroadcast(headSetPluggedIntent, null);
		} else if (pAnswerMode==1 && !forced || pAnswerMode==0 && forced) {
			//Faking build in headset interface to answer the call.
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			localContext.sendOrderedBroadcast(mediaButtonIntent,
					"android.permission.CALL_PRIVILEGED");
			mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(
					KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			localContext.sendOrderedBroadcast(mediaButtonIntent,
					"android.permission.CALL_PRIVILEGED");
		}
	}

	/**
	 * answer the current call through the telephony service, falling back to simulated headset events;
	 * when forced, only refresh the call display
	 */
	private void answerCall(boolean forced) {

		VibrationHelper.vibrateOnAnswer(context);
		CallSpeaker.getInstance().shutdown();

		// A forced call isn't answered through telephony; setContext refreshes the display, which
		// tells the overlay view the call was answered.
		if (forced) {
			setContext(context);
		} else {
			FsciLog.logDebug("methode standard de reponse");
			// answer the incoming call

			Object telephonyService = null;
			Method answerRingingMethod = null;
			Method silenceRingerMethod = null;

			try {
				telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

				// Looks up getITelephony on the TelephonyManager's runtime class; setAccessible
				// lets it be invoked even when it isn't public, yielding the service whose
				// answerRingingCall and silenceRinger are looked up next.
				Class<?> testC =  Class.forName(telephonyManager.getClass().getName());
				Method method = testC.getDeclaredMethod("getITelephony");
				method.setAccessible(true); 

				telephonyService = method.invoke(telephonyManager);

				testC = Class.forName(telephonyService.getClass().getName());
				answerRingingMethod = testC.getDeclaredMethod("answerRingingCall");
				silenceRingerMethod = testC.getDeclaredMethod("silenceRinger");

			} catch (Exception e) {
				e.printStackTrace();
				FsciLog.logErrorWithTag("call prompt", "FATAL ERROR: could not connect to telephony subsystem");
				FsciLog.logErrorWithTag("call prompt", "Exception object: " + e);
			}

			// If the lookup above failed, the Method references are still null, so each invoke
			// throws and is caught; for the answer step this is what triggers the fallbacks.
			try {
				FsciLog.logDebug("test de la methode 1 de reponse");
				silenceRingerMethod.invoke(telephonyService);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				FsciLog.logDebug("test de la methode 2 de reponse");
				answerRingingMethod.invoke(telephonyService);
			} catch (Exception e) {
				e.printStackTrace();

				// Fallback: simulated headset press chosen by the answer mode; only if that throws
				// is it retried with forced set, which picks the other sequence.
				FsciLog.logDebug("test de la methode 3 de reponse");
				try {
					answerByMode(context, false);
				} catch (Exception e2) {
					e2.printStackTrace();

					FsciLog.logDebug("test de la methode 3 BIS");
					try {
						answerByMode(context, true);
					} catch (Exception e3) {
						e3.printStackTrace();
						FsciLog.logDebug("tout e echouer");
					}
				}
			}
		}
	}


	/**
	 * notify the missed calls to the current call display.
	 */
	private void notifyCall(boolean isPreview, MissedCallPreEvent2 pMissedEvent) {
		// The missed-call screen uses whichever display the current notification mode selects, as
		// live calls do.
		getCallDisplay().show(context, isPreview, pMissedEvent);
	}

	private String buildTelUri(String pPhoneNumber)
	{
		// E.g. "123" gives "tel:123"; null or empty gives null and dial then does nothing.
		if (TextUtils.isEmpty(pPhoneNumber))
		{
			return null;
		}
		return "tel:" + pPhoneNumber;
	}

	/**
	 * ask for wake the screen in standard or full-bright (for preview and wake screen prefences)
	 */
	private void wakeScreen(boolean forced) {
		// Defaults to true; releaseWake checks the same key so acquiring and releasing stay
		// paired.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pWakePhone",true)){
			CpuWakeLock.acquireCpuLock(context, forced);
		} 
	}

	private boolean matchesContactFilter(CallEventDetail callEvent) {
		// Blocked when the contact or any of its groups is blocked; the check reads the
		// currentCall field, so showCall must set it first.
		if (currentCall.getContact() != null && currentCall.getContact().isBlocked(context)) {
			return true;
		}
		for (Group group : currentCall.getGroups()) {
			if (group.isBlocked(context)) {
				return true;
			}
		}
		return false;
	}

	private boolean matchesRingFilter(CallEventDetail callEvent) {
		// Same shape as the block check but with isIgnored; an ignored call gets no screen and is
		// not hung up.
		if (currentCall.getContact() != null && currentCall.getContact().isIgnored(context)) {
			return true;
		}
		for (Group group : currentCall.getGroups()) {
			if (group.isIgnored(context)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Final EndCall
	 */
	private void endCallSilently() {
		// Silences the ringer before ending the call; each step fails on its own and only prints
		// the stack trace.
		VibrationHelper.vibrateOnEndCall(context);
		Object telephonyService = null;
		Method endCallMethod = null;
		Method silenceRingerMethod = null;
		try {
			FsciLog.logDebug("onCancel()");

			// Get the getITelephony() method
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			Class<?> testC =  Class.forName(telephonyManager.getClass().getName());
			Method method = testC.getDeclaredMethod("getITelephony");
			method.setAccessible(true);

			telephonyService = method.invoke(telephonyManager);

			testC = Class.forName(telephonyService.getClass().getName());
			endCallMethod = testC.getDeclaredMethod("endCall");
			silenceRingerMethod = testC.getDeclaredMethod("silenceRinger");

		} catch (Exception e) {
			e.printStackTrace();
			FsciLog.logErrorWithTag("call prompt", "FATAL ERROR: could not connect to telephony subsystem");
			FsciLog.logErrorWithTag("call prompt", "Exception object: " + e);
		}

		try {
			silenceRingerMethod.invoke(telephonyService);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			endCallMethod.invoke(telephonyService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void releaseWake() {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pWakePhone",true)){
			CpuWakeLock.releaseCpuLock(context);
		}
	}


	public Context getContext() {
		return context;
	}





	public void acceptCall(CallEventDetail callEvent)
	{
		// The triedToAnswer flag makes a second accept of the same call skip answering; the
		// speaker is shut down either way.
		if (!callEvent.isTriedToAnswer())
		{
			callEvent.setTriedToAnswer(true);
			telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			answerCall(forced);


			// Close On Call Activity
			SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
			// Optional auto-close after answering, off by default.
			if (preferences.getBoolean("pCloseOnceAnswered",false)) {
				closeOnCallActivity();
			}		
		}

		CallSpeaker.getInstance().shutdown();
	}

	public void dial(String phoneNumber)
	{
		String tel = buildTelUri(phoneNumber);
		if (tel != null)
		{
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(tel));
			// NEW_TASK is required because context is the application context, not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void showIncomingCall(String phoneNumber, boolean isOnline, String accountLabel, boolean isForced, ContactEntity contact) {
		showIncomingCall(phoneNumber, isOnline, accountLabel, isForced, contact, null);
	}

	public void showIncomingCall(String phoneNumber, boolean isOnline, String accountLabel, boolean isForced, ContactEntity contact, ThemeInfo2 themeInfo) {
		showCall(phoneNumber, isOnline, accountLabel, isForced, contact, themeInfo);
	}

	public void showForcedCall(String number, boolean isOnline, boolean isForced, ContactEntity contact) {
		// showCall assigns forced again from the same isForced value.
		forced = isForced;
		showIncomingCall(number, isOnline, null, isForced, contact, null);
	}

	public void notifyCallBean(boolean isPreview, CallPreEvent2 pEvent) {
		getCallDisplay().show(getContext(), isPreview, pEvent);
	}



	public void showMissedCalls(MissedCall[] pCallList, boolean isPreview, ThemeInfo2 pThemeInfo) {
		MemoryCleaner.getInstance().clean(context);
		MissedCallPreEvent2 pMissedEvent = new MissedCallPreEvent2(pCallList, isPreview, pThemeInfo);
		// Converted here only to pick the missed call to speak; the overlay display converts the
		// pre-event itself when building its view.
		MissedCallEvent2 missedCallEvent = pMissedEvent.toEvent(context);
		notifyCall(isPreview, pMissedEvent);
		// Missed calls always wake with forced true, live calls with false.
		wakeScreen(true);
		CallSpeaker.getInstance().speakMissedCall(context,missedCallEvent.getCurrentMissedCall(),false);
	}

	public void endCall() {
		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		endCallSilently(); //TODO faire une verif pour endCAllSilently
	}
	public void setContext(Context localContext) {
		// Only fills a missing context; once one is held the argument is ignored, and the current
		// display is refreshed either way.
		if (context == null){
			context = localContext;
		}

		getCallDisplay().refresh(context);
	}

	public void replyToMessage(CallEventDetail callEvent) {

		// Open the messaging application
		try {
			CpuWakeLock.setReenableKeyguard(false);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setType("vnd.android-dir/mms-sms");
			// The flags are distinct bits, so adding them gives the same value as OR-ing them.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_SINGLE_TOP + Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(intent);
		} catch (Exception ex) {
			FsciLog.logError("erreur sur reponse au message", ex);
		}

		// Runs even when the messaging app couldn't be opened, since that exception is caught
		// above.
		closeOnCallActivity();
	}

	public void showCall(String contactId, boolean isOnline, String pNumberToShow	,boolean isForced, ContactEntity contact, ThemeInfo2 themeInfo) {

		forced=isForced;
		MemoryCleaner.getInstance().clean(context);

		// Prevent memory leaks.

		CallPreEvent2 pEvent = new CallPreEvent2(contactId, isOnline, pNumberToShow, isForced, contact, themeInfo);


		// Must be assigned before the filters, which read currentCall rather than a local.
		currentCall = pEvent.toCallEventDetail(context);
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
		// With pUseForUnknownContact false, an unforced call in the reject group does nothing at
		// all: no screen, no wake, no speech.
		if ((!preferences.getBoolean("pUseForUnknownContact", true) && currentCall.isInRejectGroup(getContext()))&&!isForced) {
			// It should not appear.
		} else {
			// Ignored callers get no screen, wake or speech, but the call keeps ringing.
			if (matchesRingFilter(currentCall) && !isForced) {
				return;
			}
			// A blocked contact is hung up only when not forced, not online and with no number to
			// show. No call screen is shown then.
			if (matchesContactFilter(currentCall) && !isForced && !isOnline && (pNumberToShow == null || pNumberToShow.equals(""))) {
				endCall();
				return;
			}
			// isForced is passed as the preview flag, so a forced call is shown as a preview.
			notifyCallBean(isForced, pEvent);
			wakeScreen(false);
			CallSpeaker.getInstance().speakCallEvent(context, currentCall, preferences, false);
		}
	}

	public void releaseDisplay() {
		getCallDisplay().hide(context);
		System.gc();
	}

	/**
	 * get the notification method (overlay (0) or activity (1));
	 */
	public int getNotificationMode() {
		// Activated installs always use the activity display.
		if (AppUtils.isActivated(context)) {
			return 1;
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 1 (activity) on SDK 15 and above, else 0 (overlay); a non-numeric stored
		// value throws NumberFormatException.
		return Integer.valueOf(preferences.getString("pNotificationMode", AppUtils.getSdkVersion()>=15?"1":"0"));
	}

	public CallDisplay getCallDisplay() {
		CallDisplay display = null;
		// Each display is created once and kept, so its state survives between calls; a mode other
		// than 0 or 1 returns null.
		switch (getNotificationMode()) {
		case 0:
			if (overlayDisplay == null) {
				overlayDisplay = new OverlayCallDisplay();
			}
			display = overlayDisplay;
			break;
		case 1:
			if (activityDisplay == null) {
				activityDisplay = new ActivityCallDisplay();
			}
			display = activityDisplay;
			break;

		}
		return display;
	}

	public void closeOnCallActivity() {

		FsciLog.logInfo("closeOnCallActivity");
		// Ringer first, then speech, display and wake lock; a failure while hiding the display is
		// logged, so the wake lock is still released.
		restoreRinger();

		// Stop Speaker
		CallSpeaker.getInstance().shutdown();


		/*
		 * release of the call screen
		 */
		try {
			FsciLog.logInfo("*** closeOnCallActivity");
			releaseDisplay();
		} catch (Exception e) {
			FsciLog.logError("erreur sur closeOnCallActivity()", e);
		}
		releaseWake();
		System.gc();
	}	
	/**
	 * Silence the ringer.
	 */
	public void silenceRinger() {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// Pair each call with restoreRinger. A second call before it keeps the mode saved first.
		if (preCallRingerMode == null)
			preCallRingerMode = audioManager.getRingerMode();
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * Restore the ringer mode.
	 */
	public void restoreRinger() {
		if (null != preCallRingerMode) {
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(preCallRingerMode);
			preCallRingerMode = null;
		}
	}
}
