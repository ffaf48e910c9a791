/*
 * Text-to-speech preference screen. The ttsCheck entry's listener starts a check, and its result
 * arrives in onActivityResult with request code 0. A passing check creates a WrapTTS with this
 * activity as its init listener, and onInit then speaks the confirmation string or shows an error
 * toast.
 */
package com.welvono.kernel.ui.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.welvono.kernel.service.WrapTTS;

public class PreferencesTTS extends PreferencesActivity implements
		WrapTTS.OnInitListener {

	private WrapTTS tts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_tts);

		Preference pref = findPreference("ttsCheck");
		pref.setOnPreferenceClickListener(new TtsCheckClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 0) {
			// 1: voice data check passed
			if (resultCode == 1) {
				Toast toast = Toast.makeText(this, getString(R.string.TTSOK),
						Toast.LENGTH_LONG);
				toast.show();
				tts = new WrapTTS(this, this);
			} else {
				// When the check fails, the install-voice-data action is started. If no activity
				// handles that action, the exception is caught and turned into the error toast.
				try {
					Intent installIntent = new Intent();
					installIntent
							.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
					startActivity(installIntent);

				} catch (Exception e) {
					Toast toast = Toast.makeText(this,
							getString(R.string.TTSKO2), Toast.LENGTH_LONG);
					toast.show();
				}
			}
		}

	}

	@Override
	public final void onInit(int status) {
		if (status == 0) {
			String s = getString(R.string.TTSOK);
			tts.speak(s);
		} else {
			Toast toast = Toast.makeText(this, getString(R.string.TTSKO2),
					Toast.LENGTH_LONG);
			toast.show();
		}
	}
}
