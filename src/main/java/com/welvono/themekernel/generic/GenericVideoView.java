/*
 * A VideoView that runs its own MediaPlayer so the video can be scaled to cover the display and,
 * when draggable, moved by touch. setVideoURI stores the URI and calls openVideo, which does
 * nothing until both the URI and surfaceHolder are set; it then builds a fresh player, registers
 * the internal listeners and prepares it asynchronously. Until prepared is true, start and seekTo
 * only record pendingStart and pendingSeekPosition, and the query methods return idle values.
 * onMeasure sizes the view from the video size, the scale or cover factor and the pan offsets, and
 * writes the result into the RelativeLayout parameters.
 */
package com.welvono.themekernel.generic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welvono.themekernel.ThemeService;

import java.io.IOException;

public class GenericVideoView extends VideoView implements MediaController.MediaPlayerControl {

	/***********************************************************************************
	 * This bound theme service.
	 **********************************************************************************/
	ThemeService themeService;

	/***********************************************************************************
	 * This is a reference to the last MotionEvent that this view has received.
	 **********************************************************************************/
	MotionEvent lastEvent;

	/***********************************************************************************
	 * This describes whether this surface view is being dragged.
	 **********************************************************************************/
	boolean dragging;

	/***********************************************************************************
	 * This is the gesture detector that will be used to detect gestures.
	 **********************************************************************************/
    protected GestureDetector gestureDetector;

    /***********************************************************************************
     * This variable is used internally to determine whether we are prepared or not.
     **********************************************************************************/
    boolean prepared;

	/***********************************************************************************
	 * This is the last known width specs and height specs.  We use this so that we can
	 * re-calculate the size when panning and zooming.
	 **********************************************************************************/
	int lastWidthSpec;
	int lastHeightSpec;

	/***********************************************************************************
	 * This is the size of the video, used to calculate the scale and offset.
	 **********************************************************************************/
	int videoWidth;
	/**
	 * Both video dimensions start at 0 in init, and onMeasure scales only when both are positive.
	 */
	int videoHeight;

    /***********************************************************************************
     * This is the last known buffering percentage.
     **********************************************************************************/
    int bufferPercentage;

    /***********************************************************************************
     * This keeps track of whether the user wants to start the video even when
     * the video is not prepared.
     **********************************************************************************/
    boolean pendingStart;
    
    /***********************************************************************************
     * The same goes for seek position. 
     **********************************************************************************/
    int pendingSeekPosition;
    
    /***********************************************************************************
     * This is an external listener, to detect when the preparation has been completed.
     **********************************************************************************/
    MediaPlayer.OnPreparedListener preparedListener;
    
    /***********************************************************************************
     * This is an external listener, to detect when the playback has been completed.
     **********************************************************************************/
    MediaPlayer.OnCompletionListener completionListener;
    
    /***********************************************************************************
     * This is an external listener, to detect when an error has occured.
     **********************************************************************************/
    MediaPlayer.OnErrorListener errorListener;    
    
    /***********************************************************************************
     * This describes whether the video can be dragged around.
     **********************************************************************************/
    private boolean draggable;
    
    /***********************************************************************************
     * These store the zoom and the pan state.
     **********************************************************************************/
    private float scale = -1;
    /**
     * With scale at -1, onMeasure computes its own cover factor; any other value is used as the
     * factor directly. panX and panY are pixel offsets added to the centering margins.
     */
    private float panX = 0;
    private float panY = 0;
    
    /***********************************************************************************
     * This holds the down event of the current gesture.
     **********************************************************************************/
    MotionEvent downEvent = null;

    /***********************************************************************************
     * These store where the current drag started.
     **********************************************************************************/
	private float touchStartX;
	/**
	 * The touch start holds the raw screen coordinates of the first ACTION_DOWN, and the start
	 * offsets hold the pan at that moment, so each move sets the pan from the gesture's start
	 * rather than adding per event.
	 */
	private float touchStartY;
	private float startOffsetX;
	private float startOffsetY;	
	
	
	public GenericVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public GenericVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.init();
	}
	
	@Override
	protected void onMeasure(final int measuredWidth, final int measuredHeight) {
        // getDefaultSize returns the video size only for an UNSPECIFIED spec and the spec's size
        // otherwise; these results stand unless both video dimensions are known.
        int width = getDefaultSize(videoWidth, measuredWidth);
        int height = getDefaultSize(videoHeight, measuredHeight);
        if (this.videoWidth > 0 && videoHeight > 0) {

            WindowManager manager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();

        	int displayWidth = display.getWidth();
            int displayHeight = display.getHeight();

            // Scale up so it covers the screen, never down
            float factor = Math.max(Math.max((float) displayWidth / this.videoWidth, (float) displayHeight / this.videoHeight), 1.0f);
            // Example: a 480x320 video on an 800x480 display gives max(1.667, 1.5, 1.0) = 1.667,
            // so the video becomes 800x533 and overflows vertically; a scale other than -1
            // replaces this factor, even if it is below 1.
            if (this.scale != -1) {
            	factor = this.scale;
            }
            float scaledWidth = this.videoWidth * factor;
            float scaledHeight = this.videoHeight * factor;

            // Set scale and make sure we're centered
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
            // The parent must be a RelativeLayout, or the cast just above throws
            // ClassCastException.
            params.height = (int) scaledHeight;
            // The float difference is cast to int before halving, and integer division truncates
            // toward zero; in the example, (800 - 800.0) gives a left margin of 0 before panX is
            // added.
            params.leftMargin = (int) (displayWidth - scaledWidth)/2 + (int)this.panX;

            // In the example, (480 - 533.3) casts to -53 and halves to -26, so the overflow is
            // split between top and bottom before panY shifts it.
            params.topMargin = (int) (displayHeight - scaledHeight)/2 + (int)this.panY;
            params.width = (int) scaledWidth;
            
            // setLayoutParams requests a new layout pass, so the parent measures this view again
            // with the new size.
            this.setLayoutParams(params);
            height = (int) scaledHeight;
            width = (int) scaledWidth;
        }
        // The measured size is the scaled video size, which may be larger than the display.
        this.setMeasuredDimension(width, height);
	}

	/***********************************************************************************
	 * Resolve an adjusted size based on a source specified size and spec mode.
	 * 
	 * @param specSize
	 *            The desired size.
	 * @param spec
	 *            A MeasureSpec (its mode is one of AT_MOST, EXACTLY, or UNSPECIFIED).
	 * @return Sized based on specSize and spec.
	 **********************************************************************************/
	@Override
	public int resolveAdjustedSize(final int specSize, final int spec) {
		int result = specSize;
		int specMode = MeasureSpec.getMode(spec);
		int specMaxSize = MeasureSpec.getSize(spec);
		// UNSPECIFIED keeps the desired size, AT_MOST caps it at the spec size, and EXACTLY uses
		// the spec size; for example, desired 900 with AT_MOST 800 gives 800. Any other mode keeps
		// the desired size.
		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = specSize;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(specSize, specMaxSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specMaxSize;
			break;
		}
		return result;
	}
	
	private void init() {
		// Initialize the internals.
		this.videoWidth = 0;
		this.videoHeight = 0;
		// Field initializers run after super returns and before this body, so surfaceCallback,
		// gestureListener and doubleTapListener already exist when init uses them.
		this.getHolder().addCallback(this.surfaceCallback);
        this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Focus lets this view receive the key events handled in onKeyDown.
        this.requestFocus();

		this.gestureDetector = new GestureDetector(this.gestureListener);
		this.gestureDetector.setOnDoubleTapListener(this.doubleTapListener);			
	}	
	
    @Override
    public void setVideoPath(String path) {
        // The path is parsed as a URI string, so a plain file path yields a URI without a scheme.
        setVideoURI(Uri.parse(path));
    }

    private Uri videoUri;
    
    @Override
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Any start or seek requested for the previous video is dropped before the new one opens.
        pendingStart = false;
        pendingSeekPosition = 0;
        // openVideo returns at once while no surface holder is set, and the URI stays stored for a
        // later call.
        openVideo();
        requestLayout();
        invalidate();
    }
    
    @Override
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // With the player null, the prepared-gated methods fall back to their idle results,
            // such as getDuration returning -1.
            mediaPlayer = null;
        }
    }    
    
    
    private android.media.MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(GenericVideoView.this);
	

	protected GestureDetector.OnGestureListener gestureListener = new GestureListener(this);

	MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(GenericVideoView.this);
	
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(GenericVideoView.this);    

    
	
	/**
	 * surfaceHolder starts null, and openVideo returns early until it is set.
	 */
	SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    MediaController mediaController;
    
    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(this);
    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(this);


    final void openVideo() {
        // Returns without effect until both the URI and the surface holder are set.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        // Ask the music player to pause.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);

        // Any previous player is reset and released first, so only one player is tied to this view
        // at a time.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            
            mediaPlayer.setOnPreparedListener(this.internalPreparedListener);
            // prepared is cleared before prepareAsync; until it becomes true, start and seekTo
            // only record pending values and getDuration returns -1.
            this.prepared = false;
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
    		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
    		// A draggable view always loops; otherwise the pLoopVideo preference decides, and it
    		// defaults to true.
    		if (this.draggable) {
    			this.mediaPlayer.setLooping(true);
    		} else {
    			this.mediaPlayer.setLooping(preferences.getBoolean("pLoopVideo", true));
    		}
    		// pMuteVideo sets both channels to zero volume; when it is false, the player's default
    		// volume is left alone.
    		if (preferences.getBoolean("pMuteVideo", false)) { 
    			this.mediaPlayer.setVolume(0.0f, 0.0f);
    		}
            // Reset before the new data source, so getBufferPercentage does not report the
            // previous video's progress.
            bufferPercentage = 0;
            mediaPlayer.setDataSource(getContext(), videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; the player reports completion of preparation later
            // through internalPreparedListener.
            mediaPlayer.prepareAsync();            
            // Attaching here leaves the controller disabled, since prepared is still false.
            attachMediaController();
        } catch (IOException ex) {
            // The video can't be opened; it stays unprepared.
            pendingStart = false;
            // The new player that failed stays in mediaPlayer and is handed to the error listener
            // with MEDIA_ERROR_UNKNOWN and an extra of 0.
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
        catch (IllegalArgumentException ex) {
            // The video can't be opened; it stays unprepared.
            pendingStart = false;
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            // The old controller is hidden before it is replaced, so a swap does not leave it on
            // screen.
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }    
    
    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(GenericVideoView.this);
            // The controller anchors to the parent when the parent is a View, and to this view
            // otherwise.
            View anchorView = this.getParent() instanceof View ?
                    (View)this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            // The controller is enabled only if prepared is already true when this runs.
            mediaController.setEnabled(prepared);
        }
    }    
    
    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        // Only stores the external listener; the player itself is registered with
        // internalPreparedListener, not with this one.
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    
    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
    	errorListener = l;
    }    
    
    private GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapListener(GenericVideoView.this);
		    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event reaches the gesture detector first, whether or not the view is draggable.
		this.gestureDetector.onTouchEvent(event);
		if (this.draggable) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// New pointer or old pointer?
				if (downEvent == null) {
					downEvent = event;
					this.touchStartX = downEvent.getRawX();
					this.touchStartY = downEvent.getRawY();
					this.startOffsetX = this.panX;
					this.startOffsetY = this.panY;
				}
				this.lastEvent = event;
				// dragging is cleared on each DOWN; while it is true, every other event returns at
				// once, without panning or remeasuring.
				this.dragging = false;
			} else if (dragging) {
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// We should drag.
				if (this.lastEvent != null) {
					// Get the real values
					float dx = event.getRawX() - this.touchStartX;
					float dxPos = Math.abs(dx);
					float dy = event.getRawY() - this.touchStartY;
					float dyPos = Math.abs(dy);
					float maxRange = Math.max(dxPos, dyPos);
					
					// The pan equals the finger's travel since DOWN plus the pan at DOWN; for
					// example, a pan of 20, DOWN at rawX 100 and a move to 160 give panX 80.
					this.panX = (float)dx + this.startOffsetX;
					this.panY = (float)dy + this.startOffsetY;
				}
				this.lastEvent = event;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Drop pointer
				downEvent = null;				
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				// Drop the event
				downEvent = null;
				// CANCEL also clears lastEvent, so a MOVE that arrives before the next DOWN does
				// not pan.
				this.lastEvent = null;
			}
			// Remeasures after each draggable event, so new pan values move the view through its
			// layout margins.
			this.onMeasure(this.lastWidthSpec, this.lastHeightSpec);
		} else { // No dragging.
	        // Without dragging, the controller toggles on each event of a gesture (down, each
	        // move, up), but only once a prepared player and a controller exist.
	        if (prepared && mediaPlayer != null && mediaController != null) {
	            toggleMediaController();
	        }       
		}
        return true;
	}	
	
	@Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (prepared && mediaPlayer != null && mediaController != null) {
            toggleMediaController();
        }
        // Returns false after toggling, which leaves the trackball event unconsumed.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu, call and end-call keys never touch the controller and go straight to
        // the default handling.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK &&
                                     keyCode != KeyEvent.KEYCODE_VOLUME_UP &&
                                     keyCode != KeyEvent.KEYCODE_VOLUME_DOWN &&
                                     keyCode != KeyEvent.KEYCODE_MENU &&
                                     keyCode != KeyEvent.KEYCODE_CALL &&
                                     keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (prepared && isKeyCodeSupported && mediaPlayer != null && mediaController != null) {
            // The headset button pauses and shows the controls, or starts and hides them, and
            // consumes the key.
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
                toggleMediaController();
            }
        }
       // Other supported keys toggle the controller and still reach the default handling here.
       return super.onKeyDown(keyCode, event);
    }  
    
    private void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }    
    
	@Override
    public void start() {
        if (mediaPlayer != null  && prepared) {
            mediaPlayer.start();
            // Playing clears any start request left over from before preparation.
            pendingStart = false;
        } else {
        	// Without a prepared player, the request is only remembered; setVideoURI, pause and a
        	// failed open each clear it.
        	this.pendingStart = true;
        }
    }    

	@Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Clearing pendingStart means a pause before preparation cancels an earlier start request.
        pendingStart = false;
    }
    
	@Override
    public int getDuration() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getDuration();
        }

        // -1 stands for an unknown duration before preparation or after stopPlayback.
        return -1;
    }

	@Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        // Reports position 0 while no prepared player exists.
        return 0;
    }

	@Override
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
        	// Only the last requested position is kept, and setVideoURI resets it to 0.
        	pendingSeekPosition = msec;
        }
    }

	@Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared ? mediaPlayer.isPlaying() : false;
    }

	@Override
    public int getBufferPercentage() {
        // Reports the stored percentage even before preparation, as long as a player exists;
        // openVideo resets it to 0 for each new video.
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }    
    
    /**
     * Like the other listener fields, this is created during construction, before any player is
     * opened.
     */
    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(GenericVideoView.this);    

}
