/*
 * Copies each reported video size into the view and re-runs its measurement, so the layout follows
 * size changes during playback.
 */
package com.welvono.fsci.view.video;

import android.media.MediaPlayer;

class VideoSizeListener
		implements MediaPlayer.OnVideoSizeChangedListener {
	
	final MyVideoView videoView;
	
	VideoSizeListener(final MyVideoView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoView.videoWidth = width;
		videoView.videoHeight = height;
		videoView.onMeasure(width, height);
	}
}
