/*
 * Starts the platform's text-to-speech data check when its preference is clicked, and shows a
 * toast if that cannot be done.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.preference.Preference;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.welvono.fsci.R;

class TtsCheckListener implements Preference.OnPreferenceClickListener {
	final PreferencesTTS	preferences;
	
	TtsCheckListener(PreferencesTTS preferences) {
		this.preferences = preferences;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		try {
			// On a platform without the TextToSpeech class, this lookup throws and control lands
			// in the catch. A failure to start the check activity is caught there too.
			Class.forName("android.speech.tts.TextToSpeech");
			
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			// The check's outcome comes back to PreferencesTTS under request code 0.
			preferences.startActivityForResult(checkIntent, 0);
		} catch (Exception e) {
			Toast toast = Toast.makeText(preferences, preferences.getString(R.string.ttsUnavailable), Toast.LENGTH_LONG);
			toast.show();
		}
		
		// The click counts as handled whether or not the check could start.
		return true;
	}
}
