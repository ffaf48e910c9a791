/*
 * Keeps one shared speech helper that speaks a given text unless the phone's ringer mode and the
 * user's settings rule it out. start checks the ringer against two boolean preferences and stores
 * the text. It then stops and shuts down any earlier engine and builds a new WrapTTS whose init
 * listener is handed this instance, so the listener can reach tts and speechText.
 */
package com.welvono.fscikernel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

public final class TTSService
{
	/**
	 * Created lazily by getInstance on first use and reused after that.
	 */
	private static TTSService instance;
	WrapTTS tts = null;
	private WrapTTS.OnInitListener initListener = new TtsInitListener(this);
	String speechText;

	private TTSService()
	{
	}
	
	public static TTSService getInstance()
	{
		if (instance == null)
			instance = new TTSService();
		return instance;
	}

	/**
	 * This method is used to start text to speech.
	 */
	public final void start(Context context, String speechText)
	{
		// Filter by phone settings
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean displaySilent = prefs.getBoolean("pTtsUseWhenSilent", false);
		boolean displayVibration = prefs.getBoolean("pTtsUseWhenVibrate", false);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Both preferences default to false, so in silent or vibrate mode nothing is started
		// unless the user opted in; normal ringer mode always goes on.
		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
			if (!displaySilent) return; // Dont use if silent
		if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			if (!displayVibration) return; // Dont use if vibrate

		this.speechText = speechText;
		try
		{
			// The lookup throws where the platform has no TextToSpeech class, and the empty catch
			// then skips creating an engine.
			Class.forName("android.speech.tts.TextToSpeech");
			// Stops and shuts down the previous engine first, so only the newest one stays live.
			stop();
			tts = new WrapTTS(context.getApplicationContext(), initListener);
		} catch (Exception e)
		{
		}
	}
	
	public final void stop()
	{
		if ( tts!=null )
		{
			tts.stop();
			tts.shutdown();
		}
	}
}
