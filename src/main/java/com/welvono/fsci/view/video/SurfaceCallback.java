/*
 * Ties the video view's media player to the life of its drawing surface by writing straight into
 * the view's fields. Surface creation stores the holder and asks the view to open the video. A
 * size change records the new surface size and starts playback once the view wants to play and the
 * surface matches the video. Destruction clears the holder, hides the controller and resets,
 * releases and nulls the player, so later code finds no player.
 */
package com.welvono.fsci.view.video;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
		final MyVideoView videoView ;
		SurfaceCallback(MyVideoView videoView){
			this.videoView = videoView;
		}
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        	videoView.surfaceWidth = w;
        	videoView.surfaceHeight = h;
            boolean isValidState =  videoView.playWhenReady;
            // The size must match exactly; a 640x480 video on a 1280x720 surface does not start
            // until a later change reports 640x480.
            boolean hasValidSize = videoView.videoWidth == w && videoView.videoHeight == h;
            
            if (isValidState && hasValidSize) {
                // A seek position of zero means playback starts from the beginning, so no seek is
                // issued.
                if (videoView.seekPosition != 0) {
                	videoView.mediaPlayer.seekTo(videoView.seekPosition);
                }
                videoView.mediaPlayer.start();
                if (videoView.mediaController != null) {
                    videoView.mediaController.show();
                }
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {
        	// The holder is stored first so that openVideo runs with the new surface already in
        	// place.
        	videoView.surfaceHolder = holder;
        		videoView.openVideo();
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
        	videoView.surfaceHolder = null;
            if (      videoView.mediaController != null) videoView.mediaController.hide();
            if (videoView.mediaPlayer != null) {
            	videoView.mediaPlayer.reset();
            	videoView.mediaPlayer.release();
            	videoView.mediaPlayer = null;
            }
        }
    };
