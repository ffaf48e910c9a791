/*
 * Wraps a TextToSpeech engine. The constructor stores the callback before creating the engine with
 * a TtsInitForwarder, which passes the init status to it; speak, stop and shutdown delegate
 * directly.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

public class TtsService {

	static
	{
	     try {
	     	Class.forName("android.speech.tts.TextToSpeech");
	     } catch (Exception e) { }
	}

	private TextToSpeech tts;
	TtsInitCallback listener = null;
	public TtsService(Context c, TtsInitCallback listener) {
		this.listener = listener;
		tts = new TextToSpeech(c, new TtsInitForwarder(this));
	}
	public int speak (String text, int queueMode, HashMap params) { return tts.speak(text, queueMode, params); }
	public void shutdown() { tts.shutdown(); }
	public void stop() { tts.stop(); }

}
