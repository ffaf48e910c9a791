/*
 * Completes setup once the player has prepared: it marks the view prepared, notifies the client
 * listener, reads the video size and then applies any pending seek and start.
 */
package com.welvono.fsci.view.video;

import android.media.MediaPlayer;

import com.welvono.fsci.controller.storage.FsciLog;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final MyVideoView videoView;

	PreparedListener(final MyVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Set first, because isPlaying and getCurrentPosition below report nothing until prepared
		// is true.
		videoView.prepared = true;

		if (videoView.preparedListener != null) {
			videoView.preparedListener.onPrepared(videoView.mediaPlayer);
		}

		if (videoView.mediaController != null) {
			videoView.mediaController.setEnabled(true);
		}

		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		// The pending seek and start are applied here only when the surface already matches the
		// video size; a zero size skips the sizing but still honors a pending start.
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth,
					videoView.videoHeight);
			if (videoView.surfaceWidth == videoView.videoWidth
					&& videoView.surfaceHeight == videoView.videoHeight) {
				if (videoView.seekPosition != 0) {
					videoView.mediaPlayer.seekTo(videoView.seekPosition);
				}

				if (videoView.playWhenReady) {
					videoView.mediaPlayer.start();

					if (videoView.mediaController != null) {
						videoView.mediaController.show();
					}
				} else if (!videoView.isPlaying()
						&& (videoView.seekPosition != 0 || videoView
								.getCurrentPosition() > 0)) {
					if (videoView.mediaController != null) {
						// Show the media controls when we're paused into a
						// video and make 'em stick.
						videoView.mediaController.show(0);
					}
				}
			}
		} else {
			FsciLog.logDebugFormat("VideoView", "Couldn't get video size after prepare(): "
					+ videoView.videoWidth + "/" + videoView.videoHeight);
			if (videoView.playWhenReady) {
				videoView.mediaPlayer.start();
			}
		}

		// Re-runs the view's size calculation with the final video size.
		videoView.onMeasure(videoView.videoWidth, videoView.videoHeight);

	}
}
