package com.welvono.themekernel.generic;

import android.media.MediaPlayer;

/**
 * Playback of GenericVideoView ended: the controller is hidden and the external listener told.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {
	private final GenericVideoView view;

	CompletionListener(GenericVideoView view) {
		this.view = view;
	}

	public void onCompletion(MediaPlayer mp) {
		if (view.mediaController != null) {
			view.mediaController.hide();
		}
		if (view.completionListener != null) {
			view.completionListener.onCompletion(mp);
		}
	}
}
