/*
 * Wraps the platform TextToSpeech engine behind an init listener interface of its own. The
 * constructor keeps the caller's listener and creates the engine with a TtsInitCallback bound to
 * this wrapper.
 */
package com.welvono.fscikernel.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class WrapTTS

{
	public interface OnInitListener {
		void onInit(int status) ;
	}
	
	WrapTTS.OnInitListener listener = null;
	static
	{
		try
		{
			Class.forName("android.speech.tts.TextToSpeech");
		} catch (Exception e)
		{

		}
	}
	
	private TextToSpeech tts;
	
	public WrapTTS(Context context, WrapTTS.OnInitListener listener)
	{
		this.listener = listener;
		tts = new TextToSpeech(context,new TtsInitCallback(this));
	}
	
	public final int speak(String text)
	{
		// QUEUE_FLUSH drops anything still queued, so each call replaces the current utterance;
		// the engine's status code is returned.
		return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	public final void shutdown()
	{
		tts.shutdown();
	}

	public final void stop()
	{
		tts.stop();
	}
}
