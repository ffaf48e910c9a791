package com.welvono.themekernel.generic;

import android.media.MediaPlayer;

/**
 * Keeps GenericVideoView's video size, which onMeasure scales to the display.
 */
final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	private final GenericVideoView view;

	VideoSizeListener(GenericVideoView view) {
		this.view = view;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		view.videoWidth = mp.getVideoWidth();
		view.videoHeight = mp.getVideoHeight();
		view.requestLayout();
	}
}
