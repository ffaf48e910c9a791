/*
 * Speaks the owner's pending text, flushing any queued speech, once the engine reports success;
 * any other status leaves that text unspoken.
 */
package com.welvono.fsci.controller.service;

import android.speech.tts.TextToSpeech;

class TtsInitListener implements TtsInitCallback {

    final CallSpeaker owner;

    TtsInitListener(CallSpeaker owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if (this.owner.textToSpeech != null) {
                this.owner.textToSpeech.speak(this.owner.pendingText, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
}
