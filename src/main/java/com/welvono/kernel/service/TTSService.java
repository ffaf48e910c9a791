/*
 * Announces call and message events aloud through one shared instance. speakEvent turns a
 * CallEvent and the user's speech preferences into a sentence. speak checks the ringer mode,
 * stores that sentence in pendingText and creates a new WrapTTS whose init listener holds a
 * reference back to this instance. stop stops and shuts down whichever wrapper was created last.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.welvono.kernel.bean.CallEvent;

public final class TTSService {

	private static TTSService instance = null;
	/**
	 * Replaced by every speak call, so stop reaches only the most recent wrapper.
	 */
	WrapTTS tts = null;
	String pendingText;

	private TTSService() {
	}

	public static TTSService getInstance() {
		if (instance == null)
			instance = new TTSService();

		return instance;
	}

	public final void speak(Context context, String str)
	{
		@SuppressWarnings("deprecation")
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		final boolean whenSilent = sp.getBoolean("pTtsUseWhenSilent", false);
		final boolean whenVibrate = sp.getBoolean("pTtsUseWhenVibrate", false);

		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Silent and vibrate modes block speech unless the matching preference allows it; normal
		// mode passes both checks.
		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
				&& !whenSilent)
			return;

		if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
				&& !whenVibrate)
			return;

		// pendingText is set before the engine is created, so it is already on this instance when
		// the listener that references it gets the init result.
		pendingText = str;
		try {
			// If the platform speech class is missing, the exception is swallowed and no engine is
			// created.
			Class.forName("android.speech.tts.TextToSpeech");
			tts = new WrapTTS(context.getApplicationContext(), initListener);
		} catch (Exception ex) {
		}
	}

	public final void stop() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
	}

	private WrapTTS.OnInitListener initListener = new TtsInitListener(this);

	public final void speakEvent(Context context, CallEvent ce,
			SharedPreferences prefs, boolean doForce) {

		final boolean pTtsUseForUnknownContact = prefs.getBoolean(
				"pTtsUseForUnknownContact", false);
		final boolean pTtsUseForIncomingMail = prefs.getBoolean(
				"pTtsUseForIncomingMail", false);
		final boolean pTtsUseForIncomingMailSubject = prefs.getBoolean(
				"pTtsUseForIncomingMailSubject", false);
		final boolean pTtsUseForIncomingMailContent = prefs.getBoolean(
				"pTtsUseForIncomingMailContent", false);
		final boolean pTtsUseForIncomingSMS = prefs.getBoolean(
				"pTtsUseForIncomingSMS", false);

		final boolean pTtsUseForIncomingSMSRead = prefs.getBoolean(
				"pTtsUseForIncomingSMSRead", false);

		// doForce skips every preference check and adds every optional part. Otherwise an event is
		// spoken when its kind's preference is on and either isAnswered is false or
		// pTtsUseForUnknownContact is on. For example, with incoming-call speech on, isAnswered
		// true and unknown-contact off, nothing is said.
		if (ce != null) {
			// Hidden events use the mail string with the name, then optionally getDisplayName and
			// message, joined by ". ".
			if (ce.isHidden()) {
				if (doForce
						|| (pTtsUseForIncomingMail && (!ce.isAnswered() || pTtsUseForUnknownContact))) {
					String str = String.format(
							context.getString(R.string.tts_IncomingMail), ce.name);
					if (doForce || pTtsUseForIncomingMailSubject) {
						str += ". " + ce.getDisplayName();
					}
					if (doForce || pTtsUseForIncomingMailContent) {
						str += ". " + ce.message;
					}
					this.speak(context, str);
				}
			} else {
				// no message text: this is a call, not an SMS
				if (ce.message == null) {
					// Among events without a message, isMissed selects the outgoing-call
					// preference and string; all others use the incoming-call ones.
					if (ce.isMissed()) {
						final boolean pTtsUseForOutoingCall = prefs.getBoolean(
								"pTtsUseForOutgoingCall", false);
						if (doForce
								|| (pTtsUseForOutoingCall && (!ce.isAnswered() || pTtsUseForUnknownContact))) {
							String str = String.format(context
									.getString(R.string.tts_OutgoingCall), ce.name);
							// Answered events get the phone number appended after the name.
							if (ce.isAnswered()) {
								str += ". " + ce.phoneNumber;
							}
							getInstance().speak(context, str);
						}
					} else {
						final boolean pTtsUseForIncomingCall = prefs
								.getBoolean("pTtsUseForIncomingCall", false);
						if (doForce
								|| (pTtsUseForIncomingCall && (!ce.isAnswered() || pTtsUseForUnknownContact))) {
							String str = String.format(context
									.getString(R.string.tts_IncomingCall), ce.name);
							if (ce.isAnswered()) {
								str += ". " + ce.phoneNumber;
							}
							getInstance().speak(context, str);
						}
					}
				} else {
					// Events with message text use the SMS preference, and the message itself is
					// added only with doForce or pTtsUseForIncomingSMSRead.
					if (doForce
							|| (pTtsUseForIncomingSMS && (!ce.isAnswered() || pTtsUseForUnknownContact))) {
						String str = String.format(context
								.getString(R.string.tts_IncomingSMS), ce.name);
						if (ce.isAnswered()) {
							str += ". " + ce.phoneNumber;
						}
						if (doForce || pTtsUseForIncomingSMSRead) {
							str += ". " + ce.message;
						}
						getInstance().speak(context, str);
					}
				}
			}
		}
	}

}
