/*
 * Wraps the platform TextToSpeech engine behind its own OnInitListener interface. The constructor
 * starts the engine with an internal listener given this wrapper, and the remaining methods pass
 * through to the engine.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class WrapTTS {

    static {
        try {
            Class.forName("android.speech.tts.TextToSpeech");
        } catch (Exception ex) {

        }
    }

    OnInitListener initListener = null;

    public interface OnInitListener {
        public void onInit(int status);
    }

    private TextToSpeech tts;

    public WrapTTS(Context ctx, OnInitListener listener) {
        this.initListener = listener;
        tts = new TextToSpeech(ctx, new WrapTtsInitListener(this));
    }

    public final void shutdown() {
        tts.shutdown();
    }

    public final int speak(String str) {
        // Queue mode 0 is QUEUE_FLUSH, so new text replaces anything still queued; the engine's
        // status code is returned.
        return tts.speak(str, 0, null);
    }

    public final void stop() {
        tts.stop();
    }

}
