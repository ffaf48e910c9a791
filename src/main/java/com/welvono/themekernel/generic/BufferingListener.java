package com.welvono.themekernel.generic;

import android.media.MediaPlayer;

/**
 * Keeps the buffering percentage getBufferPercentage returns.
 */
final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	private final GenericVideoView view;

	BufferingListener(GenericVideoView view) {
		this.view = view;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		view.bufferPercentage = percent;
	}
}
