/*
 * Hosts the app's preference screen and places its list inside a custom layout. The ttsCheck
 * preference starts the platform check for text-to-speech data with request code 0. When the check
 * passes, onActivityResult creates a WrapTTS, whose onInit speaks a test message on code 0 or
 * shows an error toast otherwise. When the data is missing, the install activity is started
 * instead.
 */
package com.welvono.fscikernel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.WrapTTS;
import com.welvono.kernel.tools.Log;

public class Settings extends PreferenceActivity implements WrapTTS.OnInitListener {

	private WrapTTS textToSpeech;

	@Override
	public final void onInit(int code) {
		// Code 0 is treated as success, matching TextToSpeech.SUCCESS.
		if (code == 0) {
			textToSpeech.speak(getString(R.string.test_message));
		} else {
			Toast.makeText(context, getString(R.string.voice_error), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				Toast.makeText(this, getString(R.string.test_message), Toast.LENGTH_LONG).show();
				// Any earlier engine is shut down first so that repeated checks do not leave
				// engines running.
				if (textToSpeech != null) {
					textToSpeech.shutdown();
				}
				textToSpeech = new WrapTTS(this, this);
			} else {
				// missing data, install it
				Intent installIntent = new Intent();
				installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the speech engine so it does not outlive the activity.
		if (textToSpeech != null) {
			textToSpeech.shutdown();
			textToSpeech = null;
		}
		super.onDestroy();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Log.debug("onContentChanged");
	}

	protected Context context;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// ---------------------------------------------------
		try {
			// The list must be removed from its current parent before addView, because a view can
			// have only one parent. The placeholder view in the inflated layout is removed so the
			// list takes its place.
			ListView l = (ListView) findViewById(android.R.id.list);
			FrameLayout top = (FrameLayout) l.getParent();
			top.removeView(l);
			LinearLayout newTop = (LinearLayout) View.inflate(this, R.layout.settings_flipper, null);
			newTop.setBackgroundColor(0);
			newTop.removeView(newTop.findViewById(R.id.toAddInList));
			newTop.addView(l);
			setContentView(newTop);
		} catch (Exception e) {
			// keep the default layout
		}
		// -----------------------------------------------------

		this.context = this;
		Preference myPref = findPreference("ttsCheck");
		myPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent checkIntent = new Intent();
				checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
				startActivityForResult(checkIntent, 0);

				return true;
			}
		});
	}

}
