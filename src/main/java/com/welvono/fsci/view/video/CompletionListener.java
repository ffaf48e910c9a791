/*
 * Handles the end of playback for the video view by hiding its media controller, if one is set,
 * and then forwarding the event to the client's completion listener.
 */
package com.welvono.fsci.view.video;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MyVideoView videoView;

	CompletionListener(final MyVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (videoView.mediaController != null) {
			videoView.mediaController.hide();
		}
		if (videoView.completionListener != null) {
			// Passes the view's own player field to the client rather than the callback argument.
			videoView.completionListener.onCompletion(videoView.mediaPlayer);
		}
	}
}
