package com.welvono.themekernel.generic;

import android.media.MediaPlayer;

/**
 * GenericVideoView's player failed: the controller is hidden and the external listener told.
 */
final class ErrorListener implements MediaPlayer.OnErrorListener {
	private final GenericVideoView view;

	ErrorListener(GenericVideoView view) {
		this.view = view;
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (view.mediaController != null) {
			view.mediaController.hide();
		}
		if (view.errorListener != null) {
			view.errorListener.onError(mp, what, extra);
		}
		return true;
	}
}
