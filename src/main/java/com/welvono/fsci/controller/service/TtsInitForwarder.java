/*
 * Passes the TextToSpeech init status to the owning TtsService's listener field, read when the
 * callback fires.
 */
package com.welvono.fsci.controller.service;

import android.speech.tts.TextToSpeech;

class TtsInitForwarder implements TextToSpeech.OnInitListener {
	final TtsService owner;
	TtsInitForwarder(TtsService owner) {
		this.owner = owner;
	}
	@Override
	public void onInit(int status) {
		owner.listener.onInit(status);
	}
}
