package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.model.CallEventDetail;
import com.welvono.fsci.model.MissedCall;

/**
 * CallSpeaker is a singleton class that manages Text-To-Speech functionality for call events.
 * It handles speaking call and SMS information based on user preferences and device state.
 */
public final class CallSpeaker {
	
	TtsService textToSpeech = null;
	String pendingText;
	private TtsInitCallback listener  = new TtsInitListener(this);
	
	private static CallSpeaker instance = null;
	
	/**
	 * Private constructor to enforce singleton pattern
	 */
	private CallSpeaker() {
	}
	
	/**
	 * Returns the singleton instance of CallSpeaker
	 */
	public static CallSpeaker getInstance() {
		if (instance == null)
			instance = new CallSpeaker();
		return instance;
	}

	/**
	 * Hands the call event built from the missed call's number to MissedCallManager
	 * 
	 * @param context Application context
	 * @param missedCall MissedCall object containing call details
	 * @param force Passed on unchanged
	 */
	public void speakMissedCall(Context context, MissedCall missedCall, boolean force) {
		MissedCallManager.notifyMissedCall(context, ContactBitmapService.createMissedCallEvent(context, missedCall), force);
	}
	
	/**
	 * Speaks call event information (incoming, outgoing calls and SMS) based on user preferences
	 * 
	 * @param context Application context
	 * @param callEventDetail Detailed information about the call event
	 * @param preferences Application preferences
	 * @param force If true, ignores user preferences and speaks the information
	 */
	public void speakCallEvent(Context context, CallEventDetail callEventDetail, SharedPreferences preferences, boolean force) {
		boolean useForUnknownContact = preferences.getBoolean("pTtsUseForUnknownContact", false);
		boolean useForOutgoingCall = preferences.getBoolean("pTtsUseForOutgoingCall", false);
		boolean useForIncomingSMS = preferences.getBoolean("pTtsUseForIncomingSMS", false);
		boolean useForIncomingSMSAndRead = preferences.getBoolean("pTtsUseForIncomingSMSRead", false);
		
		// Return early if the provided CallEventDetail object is null
		if (callEventDetail == null) 
			return;
		
		if (callEventDetail.getMessage() == null) {
			// Handle call events (not SMS messages)
			if (callEventDetail.isOutgoing()) {
				// Handle outgoing call
				if (force || (useForOutgoingCall && 
						(!callEventDetail.isInRejectGroup(context) || 
								useForUnknownContact))) {
					// Prioritize customized message over default template
					String text = CallTextManager.getInstance(context).getLine1Text(callEventDetail);
					if(preferences.getString("stringOutgoingCallLigne1", null) == null) {
						text = String.format(context.getString(R.string.ttsOutgoingCall), callEventDetail.getContactName());
					}

					if (callEventDetail.isInRejectGroup(context)) 
						text += ". " + (callEventDetail.getNumber() == null ? "" : callEventDetail.getNumber());

					getInstance().speak(context, text, force);
				}
			} else {
				// Handle incoming call
				boolean useForIncomingCall = preferences.getBoolean("pTtsUseForIncomingCall", false);
				if (force || (useForIncomingCall && 
						(!callEventDetail.isInRejectGroup(context) || 
								useForUnknownContact))) {
					// Prioritize customized message over default template
					String text = CallTextManager.getInstance(context).getLine1Text(callEventDetail);
					if(preferences.getString("stringIncomingCallLigne1", null) == null) {
						text = String.format(context.getString(R.string.ttsIncomingCall), callEventDetail.getContactName());
					}

					if (callEventDetail.isInRejectGroup(context)) 
						text += ". " + (callEventDetail.getNumber() == null ? "" : callEventDetail.getNumber());

					getInstance().speak(context, text, force);
				}
			}
		} else {
			// Handle SMS messages
			if (force || (useForIncomingSMS && 
					(!callEventDetail.isInRejectGroup(context) || 
							useForUnknownContact))) {
				// Prioritize customized message over default template
				String text = CallTextManager.getInstance(context).getLine1Text(callEventDetail);
				if(preferences.getString("stringIncomingSmsLigne1", null) == null) {
					text = String.format(context.getString(R.string.ttsIncomingSMS), callEventDetail.getContactName());
				}

				if (callEventDetail.isInRejectGroup(context)) 
					text += ". " + (callEventDetail.getNumber() == null ? "" : callEventDetail.getNumber());

				if (force || useForIncomingSMSAndRead) 
					text += ". " + (callEventDetail.getMessage() == null ? "" : callEventDetail.getMessage());

				getInstance().speak(context, text, force);
			}
		}
	}
	
	/**
	 * Core method to speak text using TTS
	 * 
	 * @param context Application context
	 * @param text Text to be spoken
	 * @param force If true, ignores user preferences for silent and vibrate modes
	 */
	public void speak(Context context, String text, boolean force) {
		// Read whether speaking is allowed in silent and vibrate modes
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean useTtsWhenSilent = sharedPrefs.getBoolean("pTtsUseWhenSilent", false);
		boolean useTtsWhenVibrate = sharedPrefs.getBoolean("pTtsUseWhenVibrate", false);
		
		// Check whether the ringer mode allows speaking
		AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			
		if (!force && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT && !useTtsWhenSilent)
			return;
		
		if (!force && mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && !useTtsWhenVibrate)
			return;

		try	{
			pendingText = text;
			Class.forName("android.speech.tts.TextToSpeech");
			shutdown();
			textToSpeech = new TtsService(context.getApplicationContext(), listener);
		} catch (Exception e)
		{
			return;
		}
	}
	
	/**
	 * Cleans up TTS resources and stops any ongoing speech
	 */
	public void shutdown() {
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
	}
}
