/*
 * Stores each buffering percentage the media player reports into the video view's bufferPercent
 * field, so the view always holds the latest value.
 */
package com.welvono.fsci.view.video;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
		final MyVideoView videoView ;
		BufferingListener(MyVideoView videoView){
			this.videoView = videoView;
		}
	    public void onBufferingUpdate(MediaPlayer mp, int percent) {
	    	videoView.bufferPercent = percent;
	    }
    };
