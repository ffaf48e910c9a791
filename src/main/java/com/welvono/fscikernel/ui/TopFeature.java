/*
 * Provides the top control strip of the call screen, which currently holds a speakerphone toggle.
 * initialize must be called first: it stores the service and the AudioManager and finds the button
 * that updateSpeakerIcon uses. Each tap flips the speakerphone state and then redraws the icon
 * from the actual audio state.
 */
package com.welvono.fscikernel.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.FSCIService;

public class TopFeature extends LinearLayout {

	protected FSCIService service;
	AudioManager audioManager;

	// Components
	private ImageButton speakerButton;

	public TopFeature(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void updateSpeakerIcon() {
		if (audioManager.isSpeakerphoneOn()) {
			speakerButton.setBackgroundDrawable(service.context.getResources().getDrawable(R.drawable.f2_o_speaker_j));
		} else {
			speakerButton.setBackgroundDrawable(service.context.getResources().getDrawable(R.drawable.f2_current_speaker_j));
		}
	}

	public final void initialize(FSCIService service) {
		this.service = service;
		audioManager = (AudioManager) this.service.context.getSystemService(Context.AUDIO_SERVICE);
		speakerButton = (ImageButton) findViewById(R.id.speakerButton);

		speakerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setMode(AudioManager.MODE_NORMAL);
				} else {
					// The mode is switched before the speaker is turned on. On API levels 1 to 4
					// it is then set back to normal.
					audioManager.setMode(AudioManager.MODE_RINGTONE);
					audioManager.setSpeakerphoneOn(true);
					if (Build.VERSION.SDK_INT < 5)
						audioManager.setMode(AudioManager.MODE_NORMAL);
				}

				updateSpeakerIcon();
			}
		});

		// Sets the icon to match the speakerphone state at the time of binding.
		updateSpeakerIcon();
	}
}
