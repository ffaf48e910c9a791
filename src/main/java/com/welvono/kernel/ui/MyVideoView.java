package com.welvono.kernel.ui;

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

import com.welvono.kernel.tools.LOG;

import java.io.IOException;

/**
 * Plays video through its own MediaPlayer rather than VideoView's. It scales the picture to cover
 * the whole display, and once enableLooping() is called it lets the user drag the picture around.
 */
public class MyVideoView extends VideoView implements MediaController.MediaPlayerControl {
    boolean prepared;
    int videoWidth;
    int videoHeight;
    int measureWidthSpec;
    int measureHeightSpec;
    MediaController mediaController;
    private Uri videoUri;
    int pendingSeek;
    boolean startWhenReady;
    private boolean looping;
    int bufferPercentage;

    private MotionEvent lastTouchEvent;
    private boolean touchConsumed;
    private float downRawX;
    private float downRawY;
    private float startOffsetX;
    private float startOffsetY;
    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnErrorListener errorListener;

    /**
     * A value of -1 means no fixed scale, so onMeasure computes a cover scale from the display
     * size.
     */
    private float scale = -1;
    private float offsetX = 0;
    private float offsetY = 0;

    private MotionEvent downEvent = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Until the video size is known (both sides > 0) the default measured size is used and
        // layout params are left alone.
        if (videoWidth > 0 && videoHeight > 0) {

            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int sWidth = display.getWidth();
            int sHeight = display.getHeight();

            float scaleX = (float) sWidth / videoWidth;
            float scaleY = (float) sHeight / videoHeight;
            // The larger ratio makes the video cover the display in both directions, cropping the
            // other axis, and the floor of 1 means it is never shrunk. Example: a 320x240 video on
            // a 480x800 display gives ratios 1.5 and 3.33. The result is about 1066x800 with
            // leftMargin (480-1066)/2 = -293.
            float finalScale = Math.max(scaleX, scaleY);
            finalScale = Math.max(finalScale, 1);

            // A scale set through setScale or setScaleAndOffsets replaces the computed one,
            // including values below 1.
            if (scale != -1)
                finalScale = scale;

            float scaledWidth = finalScale * videoWidth;
            float scaledHeight = finalScale * videoHeight;

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.height = (int) scaledHeight;
            // The video is centred on the display and then shifted by the drag offset.
            lp.leftMargin = (int) (sWidth - scaledWidth) / 2 + (int) offsetX;
            lp.topMargin = (int) (sHeight - scaledHeight) / 2 + (int) offsetY;
            lp.width = (int) scaledWidth;
            setLayoutParams(lp);

            height = (int) scaledHeight;
            width = (int) scaledWidth;
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Applies measure spec rules: UNSPECIFIED keeps the desired size, AT_MOST caps it at the spec
     * size, and EXACTLY uses the spec size.
     */
    public int resolveAdjustedSize(int desiredSize, int measureSpec) {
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

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        // The push-buffers type lets MediaPlayer render into this surface on platform versions
        // before 3.0.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    /**
     * Clears the pending start and seek so they do not carry over from the previous video.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        startWhenReady = false;
        pendingSeek = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Once the player is null, every MediaPlayerControl method returns its fallback value.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(
            this);

    private MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(
            this);

    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(
            this);

    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(
            this);

    private MediaPlayer.OnBufferingUpdateListener internalBufferingListener = new BufferingUpdateListener(
            this);

    final void openVideo() {
        // Returns silently without both a URI and a surface.
        if (videoUri == null || surfaceHolder == null)
            return;

        // Asks the stock music player to pause so its audio does not overlap the video.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);

        // Only one player exists at a time, and the previous one is released before a new one is
        // created.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();

            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            // Stays false until the prepared callback runs. Until then start() and seekTo() only
            // record their requests.
            prepared = false;

            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

            // configure the media player
            final SharedPreferences p = PreferenceManager
                    .getDefaultSharedPreferences(getContext());
            // enableLooping() forces looping; otherwise the pLoopVideo preference decides,
            // defaulting to true.
            if (looping)
                mediaPlayer.setLooping(true);
            else
                mediaPlayer.setLooping(p.getBoolean("pLoopVideo", true));
            if (p.getBoolean("pMuteVideo", false))
                mediaPlayer.setVolume(0, 0);
            bufferPercentage = 0;

            // set the data source and the display
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);

            // and start the playback
            mediaPlayer.prepareAsync();

            // bind controller to allow the user to interact with the video
            attachMediaController();
        } catch (IOException ex) {
            // Open failures are logged and reported to the error listener, and the player stays
            // unprepared.
            LOG.log("Unable to open content: " + videoUri, ex);
            startWhenReady = false;
            if (errorListener != null)
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            LOG.log("Unable to open content: " + videoUri, ex);
            startWhenReady = false;
            if (errorListener != null)
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            // Hides the old controller before it is replaced.
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors to the parent when it is a View, otherwise to this view.
            View anchorView = this.getParent() instanceof View ? (View) this
                    .getParent() : this;
            mediaController.setAnchorView(anchorView);
            // The controller stays disabled until the player is prepared.
            mediaController.setEnabled(prepared);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (looping) {
            LOG.log("onInterceptTouchEvent");
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                LOG.log("onInterceptTouchEvent : down");
                // Only the first down is anchored; later downs before an up or cancel keep the
                // original anchor.
                if (downEvent == null) {
                    downEvent = ev;
                    downRawX = downEvent.getRawX();
                    downRawY = downEvent.getRawY();

                    startOffsetX = offsetX;
                    startOffsetY = offsetY;
                }
                lastTouchEvent = ev;
                touchConsumed = false;

            } else if (touchConsumed) {
                return true;
            }

            else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                LOG.log("onInterceptTouchEvent : move");

                if (lastTouchEvent != null) {
                    float deltaX = ev.getRawX() - downRawX;
                    float mdeltaX = Math.abs(deltaX);
                    float deltaY = ev.getRawY() - downRawY;
                    float mdeltaY = Math.abs(deltaY);
                    float max = Math.max(mdeltaX, mdeltaY);

                    offsetX = (deltaX + startOffsetX);
                    offsetY = (deltaY + startOffsetY);

                }
                lastTouchEvent = ev;
            }

            else if (ev.getAction() == MotionEvent.ACTION_UP) {
                LOG.log("onInterceptTouchEvent : up");
                downEvent = null;

            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                LOG.log("onInterceptTouchEvent : cancel");
                downEvent = null;
                lastTouchEvent = null;
            }
            // Re-measures after each event so the new offset takes effect at once.
            onMeasure(measureWidthSpec, measureHeightSpec);
            return true;
        }

        // Outside looping mode a touch toggles the controller, but the event is not consumed.
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaControllerVisibility();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaControllerVisibility();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys go to the default handling without touching the
        // controller.
        if ((prepared)
                && (keyCode != KeyEvent.KEYCODE_BACK)
                && (keyCode != KeyEvent.KEYCODE_VOLUME_UP)
                && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)
                && (keyCode != KeyEvent.KEYCODE_MENU)
                && (keyCode != KeyEvent.KEYCODE_CALL)
                && (keyCode != KeyEvent.KEYCODE_ENDCALL)) {
            if (mediaPlayer != null && mediaController != null) {
                // The headset button toggles play and pause and is consumed; other keys also
                // toggle the controller but still go to super.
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
                    toggleMediaControllerVisibility();
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void toggleMediaControllerVisibility() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    // ======================
    // implementation of MediaController.MediaPlayerControl
    // ======================

    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            startWhenReady = false;
        } else {
            // The start is only recorded until the player is prepared.
            startWhenReady = true;
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Also cancels any recorded start.
        startWhenReady = false;
    }

    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }
        // -1 means the duration is unknown.
        return -1;
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            // Only the last seek made before preparation is kept.
            pendingSeek = msec;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    public final void enableLooping() {
        // Drag handling applies at once, but looping on the player only applies at the next
        // openVideo.
        looping = true;
    }

    public final void setScale(float s) {
        // Re-measures immediately. setScaleAndOffsets does not, so its values apply at the next
        // measure.
        scale = s;
        onMeasure(measureWidthSpec, measureHeightSpec);
    }

    public final float getScale() {
        return scale;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setScaleAndOffsets(final float s, final float x,
            final float y) {
        scale = s;
        offsetX = x;
        offsetY = y;
    }
}
