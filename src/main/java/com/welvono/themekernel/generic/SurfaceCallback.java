package com.welvono.themekernel.generic;

import android.view.SurfaceHolder;

/**
 * GenericVideoView's surface: once created the video opens on it; once destroyed the player is
 * released.
 */
final class SurfaceCallback implements SurfaceHolder.Callback {
	private final GenericVideoView view;

	SurfaceCallback(GenericVideoView view) {
		this.view = view;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		view.surfaceHolder = holder;
		view.openVideo();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		view.surfaceHolder = null;
		if (view.mediaController != null) {
			view.mediaController.hide();
		}
		view.stopPlayback();
	}
}
