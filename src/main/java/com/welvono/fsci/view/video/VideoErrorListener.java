/*
 * Handles media player errors for the video view: it logs both error codes, hides the media
 * controller if one exists, then passes the error to the listener set on the view, if any.
 */
package com.welvono.fsci.view.video;

import android.media.MediaPlayer;

import com.welvono.fsci.controller.storage.FsciLog;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
		final MyVideoView videoView ;
		VideoErrorListener(MyVideoView videoView){
			this.videoView = videoView;
		}

        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            FsciLog.logDebugFormat("VideoView", "Error: " + framework_err + ","
                    + impl_err);

            if (videoView.mediaController != null) {
                videoView.mediaController.hide();
            }

            /* If an error handler has been supplied, use it and finish. */
            if (videoView.errorListener != null) {
                if (videoView.errorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }

            // The result is true on both paths, so the player treats the error as handled whether
            // or not the passed-on listener handled it.
            return true;
        }
    };
