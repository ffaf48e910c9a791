/*
 * A VideoView that drives its own MediaPlayer and can be zoomed and dragged across the screen for
 * cropping. setVideoURI stores the source, and openVideo builds a fresh player once surfaceHolder
 * is set; the helper listener classes receive the player's callbacks and write prepared and the
 * video size back through the package-private fields. start and seekTo calls made before
 * preparation are remembered in playWhenReady and seekPosition for the prepared listener to apply.
 * In cropping mode, touches feed interceptTouch, which updates the drag offset and re-runs
 * onMeasure; onMeasure sizes the view to cover the screen and writes the result into its
 * RelativeLayout parameters.
 */
package com.welvono.fsci.view.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welvono.fsci.controller.storage.FsciLog;

import java.io.IOException;

public class MyVideoView extends VideoView implements
		MediaController.MediaPlayerControl {

	/**
	 * Last buffering level for the current player; openVideo resets it to 0 for each new player,
	 * and getBufferPercentage returns it.
	 */
	int bufferPercent;

	/**
	 * seekPosition holds a seek in milliseconds requested before the player was prepared; the
	 * prepared listener applies it when it is non-zero.
	 */
	int videoWidth, videoHeight, surfaceWidth, surfaceHeight, seekPosition;

	/**
	 * Raw screen coordinates of the touch that anchored the current drag.
	 */
	private float touchDownX, touchDownY;
	/**
	 * Drag offset at the start of the drag; each move adds the distance from touchDownX/Y to these
	 * values.
	 */
	private float startDeltaX, startDeltaY;

	/**
	 * While true, interceptTouch returns true for every event except ACTION_DOWN, which clears it.
	 */
	boolean intercepted;
	/**
	 * Cleared in openVideo and set by the prepared listener; player queries and commands are gated
	 * on it until prepareAsync has finished.
	 */
	boolean prepared;
	/**
	 * When true, touches pan the video instead of toggling the controller, and the player always
	 * loops.
	 */
	private boolean cropping;

	MotionEvent lastEvent;

	private Uri videoUri;

	MediaController mediaController;

	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnErrorListener errorListener;

	/**
	 * Remembers a start() that arrived before preparation, so the prepared listener can begin
	 * playback.
	 */
	boolean playWhenReady;

	SurfaceHolder surfaceHolder = null;

	MediaPlayer mediaPlayer = null;

	/**
	 * -1 is the sentinel for automatic scaling in onMeasure; any other value is used directly as
	 * the scale factor.
	 */
	private float zoom = -1.0f;
	/**
	 * Pixel offsets added to the centered margins in onMeasure.
	 */
	private float deltaX = 0.0f;
	private float deltaY = 0.0f;
	/**
	 * The ACTION_DOWN event that anchored the current drag; it is null between drags.
	 */
	MotionEvent downEvent = null;

	/**
	 * Each internal listener holds this view and updates its state through the package-private
	 * fields.
	 */
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(
			this);

	MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(
			this);
	private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(
			this);

	private MediaPlayer.OnErrorListener internalErrorListener = new VideoErrorListener(
			this);

	private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new BufferingListener(
			this);
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	public MyVideoView(Context context) {
		super(context);
		initVideoView();
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initVideoView();
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView();
	}

	/**
	 * Registers the surface callback and requests focus, so key and trackball events reach this
	 * view.
	 */
	private void initVideoView() {
		videoWidth = 0;
		videoHeight = 0;
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/**
	 * Does nothing until both a URI and a surface holder exist. Any previous player is reset and
	 * released before a new one is built, so the view holds a single player at a time.
	 */
	final void openVideo() {
		if (videoUri != null && surfaceHolder != null) {
			// Broadcasts a pause command to the platform music service so its audio does not
			// overlap the video.
			Intent i = new Intent(
					"com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			getContext().sendBroadcast(i);

			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			try {
				mediaPlayer = new MediaPlayer();

				mediaPlayer.setOnPreparedListener(internalPreparedListener);
				// prepared is cleared before prepareAsync, so controls and queries stay inert
				// until the new player reports ready.
				prepared = false;
				mediaPlayer
						.setOnCompletionListener(internalCompletionListener);
				mediaPlayer.setOnErrorListener(internalErrorListener);
				mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
				mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				
				// In cropping mode the video always loops; otherwise the pLoopVideo preference
				// decides, and it loops when the preference is unset.
				if (cropping) {
					mediaPlayer.setLooping(true);
				} else {
					boolean loop = prefs.getBoolean("pLoopVideo", true);
					mediaPlayer.setLooping(loop);
				}
				
				// pMuteVideo defaults to false, so the volume is zeroed only when that preference
				// is enabled.
				if (prefs.getBoolean("pMuteVideo", false)) {
					mediaPlayer.setVolume(0, 0);
				}
				

				bufferPercent = 0;

				mediaPlayer.setDataSource(getContext(), videoUri);
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setScreenOnWhilePlaying(true);
				// Preparation is asynchronous; PreparedListener finishes the setup.
				mediaPlayer.prepareAsync();

				// Attached after the player exists, because attachMediaController does nothing
				// while mediaPlayer is null.
				attachMediaController();
			} catch (IOException ex) {
				FsciLog.logError("Unable to open content: " + videoUri, ex);
				if (errorListener != null) {
					errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			} catch (IllegalArgumentException ex) {
				FsciLog.logError("Unable to open content: " + videoUri, ex);
				if (errorListener != null) {
					errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				}
			}
		}
	}

	/**
	 * Binds the controller to this view and anchors it to the parent when that parent is a View;
	 * the controller stays disabled until the player is prepared.
	 */
	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(MyVideoView.this);
			View anchorView = getParent() instanceof View ? (View) getParent()
					: MyVideoView.this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(prepared);
		}
	}

	private void toggleController() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		} else {
			mediaController.show();
		}
	}

	/**
	 * Sets the scale and offset without re-measuring; the next onMeasure uses them.
	 */
	public void setZoomAndDelta(final float zoom, final float deltaX, final float deltaY) {
		this.zoom = zoom;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	// Moves the video by the distance dragged since the first touch down.
	@SuppressWarnings("deprecation")
	public boolean interceptTouch(MotionEvent event) {

		FsciLog.logDebug("onInterceptTouchEvent");

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			FsciLog.logDebug("onInterceptTouchEvent : down");
			// Only the first ACTION_DOWN of a gesture sets the anchor and the starting offset; a
			// repeated down before up or cancel keeps the original anchor.
			if (downEvent == null) {
				downEvent = event;
				touchDownX = event.getRawX();
				touchDownY = event.getRawY();
				startDeltaX = deltaX;
				startDeltaY = deltaY;

			}
			lastEvent = event;
			intercepted = false;
			onMeasure(surfaceWidth, surfaceHeight);
		} else if (intercepted) {
			// Once intercepted, the remaining events of the gesture are reported as handled
			// without moving the video.
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			FsciLog.logDebug("onInterceptTouchEvent : move");
			if (lastEvent != null) {
				// The offset is the total distance since touch down added to the offset at that
				// moment, not a sum of per-event steps. For example, with a down at raw (100,
				// 200), startDeltaX 10 and a move to (130, 190), deltaX becomes 40 and deltaY
				// drops by 10 from its start.
				float dxtotal = event.getRawX() - touchDownX;
				float dxtotalabs = Math.abs(dxtotal);
				float dytotal = event.getRawY() - touchDownY;
				float dytotalabs = Math.abs(dytotal);
				float maxdeltatotal = Math.max(dxtotalabs, dytotalabs);

				deltaX =dxtotal + startDeltaX;
				deltaY =dytotal + startDeltaY;

			}
			lastEvent = event;
			// Every branch re-runs onMeasure, so the layout margins follow the new offset
			// immediately.
			onMeasure(surfaceWidth, surfaceHeight);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			FsciLog.logDebug("onInterceptTouchEvent : up");
			// Up keeps lastEvent but clears the anchor, so the next down starts a new drag from
			// the current offset.
			downEvent = null;
			onMeasure(surfaceWidth, surfaceHeight);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			FsciLog.logDebug("onInterceptTouchEvent : cancel");
			downEvent = null;
			lastEvent = null;
			onMeasure(surfaceWidth, surfaceHeight);
		} else {
			onMeasure(surfaceWidth, surfaceHeight);
		}
		return false;
	}

	@Override
	public int getBufferPercentage() {
		if (mediaPlayer != null) {
			return bufferPercent;
		} else {
			return 0;
		}
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	@Override
	public int getDuration() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getDuration();
		} else {
			return -1;
		}
	}

	public float getZoom() {
		return zoom;
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer != null && prepared) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, volume, menu and call keys always pass straight to the superclass; other keys act
		// only once the player is prepared and a controller is attached.
		if (prepared && keyCode != KeyEvent.KEYCODE_BACK
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_CALL
				&& keyCode != KeyEvent.KEYCODE_ENDCALL && mediaPlayer != null
				&& mediaController != null) {
			// The headset button toggles playback and is consumed; other keys toggle the
			// controller and still fall through to the superclass.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
				if (mediaPlayer.isPlaying()) {
					pause();
					mediaController.show();
				} else {
					start();
					mediaController.hide();
				}
				return true;
			} else {
				toggleController();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Scales the video to cover the screen (or to the set zoom) and centers it,
	// shifted by the drag offset.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// These defaults are kept only while the video size is unknown (0).
		int adjustedWidth = getDefaultSize(videoWidth, widthMeasureSpec);
		int adjustedHeight = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			int widthSpecSize = adjustedWidth, heightSpecSize = adjustedHeight;
			if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
				heightSpecSize = videoHeight * widthSpecSize / videoWidth;
			} else if (videoWidth * heightSpecSize < videoHeight
					* widthSpecSize) {
				widthSpecSize = videoWidth * heightSpecSize / videoHeight;
			}

			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			float ratioWidth = (float) screenWidth / (float) videoWidth;
			float ratioHeight = (float) screenHeight / (float) videoHeight;
			// The larger of the two ratios makes the video cover the whole screen, and it is never
			// below 1, so the video is not shrunk. For example, a 640x360 video on a 1280x800
			// screen gives ratios of 2.0 and about 2.22, so the video is scaled to about 1422x800.
			float ratio = Math.max(ratioWidth, ratioHeight);
			ratio = Math.max(ratio, 1);

			// With zoom at its sentinel -1 the computed ratio stands; otherwise the set zoom
			// replaces it, even if it is below 1.
			if (this.zoom == -1.0f) {
			} else {
				ratio = this.zoom;
			}

			float scaledWidth = videoWidth * ratio;
			float scaledHeight = videoHeight * ratio;
			widthSpecSize = (int) scaledWidth;
			heightSpecSize = (int) scaledHeight;

			// Requires the view to sit in a RelativeLayout; the size and position are applied
			// through its layout parameters.
			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
			params.height = heightSpecSize;
			// Centers the scaled video and shifts it by the drag offset. In the example above,
			// leftMargin is (int)(1280 - 1422.2) / 2 = -71 plus deltaX, so the overflow is cut
			// evenly from both sides.
			params.leftMargin = (int) (screenWidth - scaledWidth) / 2
					+ (int) deltaX;
			params.topMargin = (int) (screenHeight - scaledHeight) / 2
					+ (int) deltaY;
			params.width = widthSpecSize;

			setLayoutParams(params);

			adjustedWidth = widthSpecSize;
			adjustedHeight = heightSpecSize;

		}
		// Once the video size is known, the measured size matches the layout parameters just
		// written.
		setMeasuredDimension(adjustedWidth, adjustedHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In cropping mode every touch is consumed and drives the drag; otherwise the touch
		// toggles the controller and is left unconsumed.
		boolean consumed = true;

		if (cropping) {
			interceptTouch(event);
		} else {
			consumed = false;
			if (prepared && mediaPlayer != null && mediaController != null) {
				toggleController();
			}
		}

		return consumed;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (prepared && mediaPlayer != null && mediaController != null) {
			toggleController();
		}

		// Trackball events are never consumed.
		return false;
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && prepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		// Clears any pending start, so a later preparation does not begin playback.
		playWhenReady = false;
	}

	@Override
	public int resolveAdjustedSize(int desiredSize, int measureSpec) {
		// Follows the measure spec: UNSPECIFIED keeps the desired size, AT_MOST caps it at the
		// spec size, and EXACTLY uses the spec size.
		int result = desiredSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = desiredSize;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(desiredSize, specSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}

		return result;
	}

	@Override
	public void seekTo(int msec) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(msec);
		} else {
			// Saved until preparation; PreparedListener seeks to it when it is non-zero.
			seekPosition = msec;
		}
	}

	public void setCropping(boolean value) {
		cropping = value;
	}

	@Override
	public void setMediaController(MediaController controller) {
		// The old controller is hidden before it is replaced, so it does not stay on screen.
		if (mediaController != null) {
			mediaController.hide();
		}

		mediaController = controller;
		attachMediaController();
	}

	@Override
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	@Override
	public void setVideoURI(Uri uri) {
		// Resetting playWhenReady and seekPosition discards requests made for the previous source,
		// so start or seekTo must come after this call to affect the new one.
		videoUri = uri;
		playWhenReady = false;
		seekPosition = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		// Unlike setZoomAndDelta, this re-runs onMeasure, so the new scale shows at once.
		onMeasure(surfaceWidth, surfaceHeight);
	}

	@Override
	public void start() {
		// Calling start before preparation only records the request.
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			playWhenReady = false;
		} else {
			playWhenReady = true;
		}
	}

	@Override
	public void stopPlayback() {
		// The released player is dropped, so the getters and openVideo treat the view as having no
		// player.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;			
		}
	}
}
