/*
 * Wraps a TextToSpeech engine behind its own OnInitListener interface: an anonymous platform
 * listener forwards the init status, and each other method performs or returns the matching
 * TextToSpeech call. The public constants match the platform's TextToSpeech values of the same
 * names, so callers can use them through this class.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Wraper for TTS
 */
 public class WrapTTS {

	 /**
	  * Loads the TextToSpeech class when WrapTTS is first initialised; a ClassNotFoundException is
	  * ignored.
	  */
	 static
	 {
	     try {
	     	Class.forName("android.speech.tts.TextToSpeech");
	     } catch (Exception e) { }
	 }

    public static final String ACTION_CHECK_TTS_DATA = "android.speech.tts.engine.CHECK_TTS_DATA";
    public static final String ACTION_INSTALL_TTS_DATA = "android.speech.tts.engine.INSTALL_TTS_DATA";
    public static final int QUEUE_FLUSH = 0;
    public static final int SUCCESS = 0;
    public static final int CHECK_VOICE_DATA_PASS = 1;
    private TextToSpeech mTTS;
    private OnInitListener onInitListener = null;
    
    public interface OnInitListener {void onInit(int status);}
    
	public static void checkAvailable() { }
    public  WrapTTS(Context context, OnInitListener onInitListener) {
    	this.onInitListener = onInitListener;
    	// The onInitListener field is read when init reports, not captured here.
    	this.mTTS= new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				WrapTTS.this.onInitListener.onInit(status);}});
    }
    public int setSpeechRate(float speechRate) {return mTTS.setSpeechRate(speechRate);}
    public void shutdown() {mTTS.shutdown();}
    /**
     * Returns TextToSpeech's result code, for example SUCCESS when the text was queued.
     */
    public int speak(String text, int queueMode,HashMap<String, String> params) {return mTTS.speak(text, queueMode, params);}
    public int setLanguage(Locale loc) {return mTTS.setLanguage(loc);}
    public int isLanguageAvailable(Locale loc) {return mTTS.isLanguageAvailable(loc);}
    public void stop() {mTTS.stop();}

}
