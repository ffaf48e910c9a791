package com.welvono.themekernel.generic;

import android.media.MediaPlayer;

/**
 * GenericVideoView's player is prepared: the recorded seek and start are applied, the controller is
 * enabled and the external listener told.
 */
final class PreparedListener implements MediaPlayer.OnPreparedListener {
	private final GenericVideoView view;

	PreparedListener(GenericVideoView view) {
		this.view = view;
	}

	public void onPrepared(MediaPlayer mp) {
		view.prepared = true;
		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();
		if (view.mediaController != null) {
			view.mediaController.setEnabled(true);
		}
		if (view.preparedListener != null) {
			view.preparedListener.onPrepared(mp);
		}
		if (view.pendingSeekPosition != 0) {
			view.seekTo(view.pendingSeekPosition);
			view.pendingSeekPosition = 0;
		}
		if (view.pendingStart) {
			view.start();
		}
		view.requestLayout();
	}
}
