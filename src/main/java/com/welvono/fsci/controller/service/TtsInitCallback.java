/*
 * Receives the TextToSpeech init status that TtsInitForwarder passes on.
 */
package com.welvono.fsci.controller.service;

public interface TtsInitCallback {
	public void onInit(int status);
}
