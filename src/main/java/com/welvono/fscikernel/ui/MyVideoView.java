package com.welvono.fscikernel.ui;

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

import com.welvono.kernel.tools.Log;

import java.io.IOException;

/**
 * VideoView that drives its own MediaPlayer, scales the video so that it
 * covers the screen and, when dragging is enabled, lets the user move it.
 */
public class MyVideoView extends VideoView implements
        MediaController.MediaPlayerControl {
    // settable by the client
    private Uri videoUri;
    // all the stuff we need for playing and showing a video
    MediaPlayer mediaPlayer = null;
    int videoWidth, videoHeight;
    int bufferPercentage;
    int widthSpec, heightSpec;
    boolean prepared;
    boolean pendingStart;
    int pendingSeek;
    private float scale = -1;
    private float offsetX = 0;
    private float offsetY = 0;
    private float touchStartX;
    private float touchStartY;
    private float savedOffsetX;
    private float savedOffsetY;
    private boolean dragEnabled;
    MotionEvent lastEvent;
    MotionEvent downEvent = null;
    boolean touchCancelled;

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(
            this);
    MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(
            this);

    private MediaPlayer.OnErrorListener errorListener = new ErrorListener(
            this);

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(
            this);

    // assigned custom listeners

    MediaPlayer.OnCompletionListener userCompletionListener;
    MediaPlayer.OnErrorListener userErrorListener;
    MediaController mediaController;
    MediaPlayer.OnPreparedListener userPreparedListener;

    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    SurfaceHolder surfaceHolder = null;

    public MyVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * Returns without effect until both a URI and a surface holder are set, so it may be called
     * again once both are present.
     */
    final void openVideo() {

        if (videoUri == null || surfaceHolder == null)
            // not ready for playback
            return;

        // Tell the music playback service to pause
        {
            // Broadcast asking the stock music service to pause, so its audio does not play over
            // the video; no reply is awaited.
            final Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            getContext().sendBroadcast(i);
        }

        // Any earlier player is reset and released before a new one is created, so the surface is
        // bound to a single player.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new android.media.MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            // Cleared before prepareAsync so the getters treat the new player as not ready and
            // return their defaults: -1 for duration, 0 for position.
            prepared = false;

            mediaPlayer.setOnCompletionListener(completionListener);

            mediaPlayer.setOnErrorListener(errorListener);

            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            final SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(getContext());
            // With dragging enabled the video always loops and pLoopVideo is ignored; otherwise
            // looping defaults to on.
            if (dragEnabled)
                mediaPlayer.setLooping(true);
            else
                mediaPlayer.setLooping(pref.getBoolean("pLoopVideo", true));
            // Muting only sets the player volume to zero; the stream type set below is unchanged.
            if (pref.getBoolean("pMuteVideo", false) == true)
                mediaPlayer.setVolume(0, 0);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once, and prepared stays false until preparation completes.
            mediaPlayer.prepareAsync();

            // Runs after the player exists so that a controller set earlier is bound to this
            // player; the controller stays disabled while prepared is false.
            attachController();
        } catch (final IOException e) {
            Log.log("Unable to open content: " + videoUri, e);
            openFailed();
            return;
        } catch (final IllegalArgumentException e) {
            Log.log("Unable to open content: " + videoUri, e);
            openFailed();
            return;
        }
    }

    /**
     * Drops the player that could not be opened and tells the user error listener.
     */
    private void openFailed() {
        final MediaPlayer failed = mediaPlayer;
        mediaPlayer = null;
        if (userErrorListener != null)
            userErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        if (failed != null)
            failed.release();
    }

    public final void enableDrag() {
        dragEnabled = true;
    }

    public final float getScale() {
        return scale;
    }

    /**
     * Any value other than -1 replaces the computed cover factor; the view is remeasured with the
     * stored specs.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        onMeasure(widthSpec, heightSpec);
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    /**
     * Only stores the values; they take effect at the next onMeasure.
     */
    public final void setTransform(float scale, float offsetX, float offsetY) {
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Sets MediaController to be used to prepare the media for playback like
     * play, pause and seek.
     */
    @Override
    public void setMediaController(MediaController controller) {
        // Hides the previous controller so it does not stay on screen after being replaced.
        if (mediaController != null)
            mediaController.hide();
        mediaController = controller;
        attachController();
    }

    /**
     * Attach MediaController if the player and controller have been created.
     */
    private void attachController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors to the parent when it is a View, so the controller is placed against the
            // container rather than against the moving video.
            mediaController.setAnchorView(getParent() instanceof View ? (View) getParent()
                    : this);
            mediaController.setEnabled(prepared);
        }
    }

    /**
     * Sets listener that is invoked when current video playback completes.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        userCompletionListener = l;
    }

    /**
     * Sets listener that is invoked when video is ready to show.
     */
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        userPreparedListener = l;
    }

    /**
     * Sets listener that is invoked when an error during playback occurs.
     */
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        userErrorListener = l;
    }

    /**
     * Seek the video to a given position.
     */
    @Override
    public void seekTo(int seekPosition) {
        // record the seek position while preparing takes effect
        if (mediaPlayer != null && prepared)
            mediaPlayer.seekTo(seekPosition);
        else
            pendingSeek = seekPosition;
    }

    /**
     * Toggles the visibility of the MediaController if it exists.
     */
    private void toggleController() {
        // Callers must check that mediaController is non-null first.
        if (mediaController.isShowing())
            mediaController.hide();
        else
            mediaController.show();
    }

    // ... other onTouch handlers. all just toggle the controller:

    @Override
    public boolean onTrackballEvent(MotionEvent evt) {
        if (prepared && mediaPlayer != null && mediaController != null)
            toggleController();
        // Returns false so the trackball event still reaches other handlers.
        return false;
    }

    @Override
    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Sets the video source and opens it.
     */
    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // A new source drops any pending start or seek, so neither carries over to the new video.
        pendingStart = false;
        pendingSeek = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Forwards a keydown event to the MediaController.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back, volume, menu and call keys skip the controller and go straight to super; other
        // keys toggle the controller and then also reach super.
        if (prepared && keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL && mediaPlayer != null
                && mediaController != null) {
            // The headset hook toggles play and pause and is consumed here.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            }
            toggleController();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Example: on a 1080x1920 screen, a 640x480 video gives max(1.6875, 4.0, 1) = 4.0, so
     * 2560x1920 with leftMargin -740 + offsetX and topMargin 0 + offsetY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no known video size, the size comes from the measure spec alone.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            final Display display = ((WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            final int screenWidth = display.getWidth();
            final int screenHeight = display.getHeight();
            // scale up so the video covers the whole screen, never shrink it
            float scaleFactor = Math.max(
                    Math.max((float) screenWidth / videoWidth,
                            (float) screenHeight / videoHeight), 1);
            // -1 means automatic: the cover factor above is used.
            if (scale != -1) {
                scaleFactor = scale;
            }
            final float correctedWidth = videoWidth * scaleFactor;
            final float correctedHeight = videoHeight * scaleFactor;

            // Assumes the parent is a RelativeLayout; any other parent makes this cast throw.
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.height = (int) correctedHeight;
            lp.leftMargin = ((int) (screenWidth - correctedWidth) / 2)
                    + (int) offsetX;
            lp.topMargin = ((int) (screenHeight - correctedHeight) / 2)
                    + (int) offsetY;
            lp.width = (int) correctedWidth;
            setLayoutParams(lp);
            width = (int) correctedWidth;
            height = (int) correctedHeight;

        }
        setMeasuredDimension(width, height);
    }

    /**
     * Resolves the desired size against the given measure spec.
     * 
     * @param desiredSize
     *            the size wanted by the view
     * @param measureSpec
     *            the constraint imposed by the parent
     * @return the resolved size
     */
    @Override
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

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

    /**
     * With dragging enabled every event is consumed. Offsets are measured from the down point in
     * raw screen coordinates, so moving the view does not skew them: down at rawX 100 with offsetX
     * 20, then a move to 160, gives offsetX 80.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean consumed = false;
        if (dragEnabled) {
            consumed = true;
            Log.log("onInterceptTouchEvent");
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.log("onInterceptTouchEvent : down");
                // Only the first down records the start point; downEvent is cleared again on UP or
                // CANCEL.
                if (downEvent == null) {
                    downEvent = event;
                    touchStartX = downEvent.getRawX();
                    touchStartY = downEvent.getRawY();
                    savedOffsetX = offsetX;
                    savedOffsetY = offsetY;
                }
                lastEvent = event;
                touchCancelled = false;
                onMeasure(widthSpec, heightSpec);
            } else if (!touchCancelled) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.log("onInterceptTouchEvent : move");
                    // lastEvent is null after a CANCEL, so moves that follow it leave the offsets
                    // unchanged until the next down.
                    if (lastEvent != null) {
                        final float deltaX = event.getRawX() - touchStartX;
                        final float deltaX2 = Math.abs(deltaX);
                        final float deltaY = event.getRawY() - touchStartY;
                        final float deltaY2 = Math.abs(deltaY);
                        final float max = Math.max(deltaX2, deltaY2);
                        offsetX = savedOffsetX + deltaX;
                        offsetY = savedOffsetY + deltaY;
                    }
                    lastEvent = event;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.log("onInterceptTouchEvent : up");
                    downEvent = null;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Log.log("onInterceptTouchEvent : cancel");
                    downEvent = null;
                    lastEvent = null;
                }
                // Remeasuring applies the new offsets as layout margins.
                onMeasure(widthSpec, heightSpec);
            }
        } else {
            // Without dragging, a touch toggles the controller and is not consumed.
            if (prepared && mediaPlayer != null && mediaController != null)
                toggleController();
            consumed = false;
        }
        return consumed;
    }

    /**
     * Get the duration of the current video. If the duration is unknown, or
     * otherwise unavailable, this method returns -1.
     */
    @Override
    public int getDuration() {
        if (mediaPlayer != null && prepared)
            return mediaPlayer.getDuration();
        return -1;
    }

    /**
     * Get the current playback position of the video.
     */
    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * Gets the percentage buffered.
     */
    @Override
    public int getBufferPercentage() {
        // bufferPercentage is reset to 0 each time a new source is opened.
        if (mediaPlayer != null)
            return bufferPercentage;
        return 0;
    }

    /**
     * Query whether the player is in the playing state or not.
     */
    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null && prepared)
            return mediaPlayer.isPlaying();
        return false;
    }

    /**
     * Attempt to pause the playback. If this is called before the video is
     * prepared, we defer pause until afterwards.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
        }
        // Cleared even when not prepared, so a pause before preparation cancels an earlier start
        // request.
        pendingStart = false;
    }

    /**
     * Attempt to start the playback. If this is called before the video is
     * prepared, we defer starting until afterwards.
     */
    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            pendingStart = false;
        } else {
            // A start before preparation is only recorded in pendingStart.
            pendingStart = true;
        }
    }

    /**
     * Halts playback and releases the player.
     */
    @Override
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
