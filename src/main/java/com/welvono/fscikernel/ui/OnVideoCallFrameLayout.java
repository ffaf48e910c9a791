/*
 * Shows an incoming-call screen that plays a video chosen per contact behind the caller's details,
 * with answer, decline, settings and speaker controls. bindCall must run first: it stores the
 * service and preferences that accept, decline and onTouchEvent rely on, and it configures every
 * child view from the call detail and preference flags. The answer and decline buttons go through
 * accept and decline, which use the accepted and declined flags so each service call is made at
 * most once. Any touch that reaches this layout closes the call screen, and the timer is cancelled
 * when the view is detached.
 */
package com.welvono.fscikernel.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.CallEventDetail;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.util.LinkedList;
import java.util.Timer;

public class OnVideoCallFrameLayout extends MyFrameLayout {

	public LinkedList items = new LinkedList();
	boolean isBound = false;

	ColorFilter activeColorFilter = new LightingColorFilter(0x60FF6060, 1);
	ColorFilter inactiveColorFilter = new LightingColorFilter(0x6060FF60, 1);

	View.OnClickListener answerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			accept();
		}
	};

	View.OnClickListener declineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			decline();
		}
	};

	/**
	 * Opens the call details screen. FLAG_ACTIVITY_NEW_TASK is required when a view's context is
	 * not an Activity, which can happen for a layout shown by a service.
	 */
	private View.OnClickListener detailClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(v.getContext(), CallInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			v.getContext().startActivity(intent);
		}
	};

	private boolean cancelGesture;
	private boolean answerGesture;
	private boolean shakeGesture;
	private Paint paint;
	private AudioManager audioManager;
	private boolean answerHidden;
	private int swipeMode;
	private boolean hasCallerName;

	public OnVideoCallFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnVideoCallFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The first call also does one-time setup, guarded by initialized: it resets the drag offsets,
	 * hides the accept button, restarts the timer and shows or hides the settings button according
	 * to pDisplayMoreButton (default true). The answer is then sent only once, because accepted
	 * stays true afterwards.
	 */
	private void accept() {
		if (!accepted) {
			if (!initialized) {
				initialized = true;
				offsetX = 0.0F;
				offsetY = 0.0F;
				invalidate();
				((Button) findViewById(R.id.accp)).setVisibility(View.GONE);
				tickCount = 0;
				// A cancelled Timer cannot schedule new tasks, so it is replaced with a fresh one
				// rather than reused.
				timer.cancel();
				timer = new Timer();
				getHandler();
				ImageButton settingsButton = (ImageButton) findViewById(R.id.settingsButton);
				preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
				if (preferences.getBoolean("pDisplayMoreButton", true)) {
					settingsButton.setVisibility(View.VISIBLE);
				} else {
					settingsButton.setVisibility(View.GONE);
				}
			}
			accepted = true;
			service.answer();
		}
	}

	/**
	 * The declined flag makes repeated taps ask the service to decline only once.
	 */
	private void decline() {
		if (!declined) {
			declined = true;
			service.decline();
		}
	}

	/**
	 * Must be called before the layout is used, because the service and preferences set here are
	 * read later by accept, decline and onTouchEvent.
	 */
	public final void bindCall(FSCIService service, CallEventDetail detail) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		this.service = service;

		MyVideoView videoView = (MyVideoView) findViewById(R.id.VideoView01);

		if (videoView != null) {
			videoView.setVideoURI(Uri.parse(Tool.getVideoPath(this.service.context, detail.contactName)));
			Float zoom = ContactPreference.getFloat(appContext, detail.contactName, "pVideoZoom");
			Float dx = ContactPreference.getFloat(appContext, detail.contactName, "pVideoDx");
			Float dy = ContactPreference.getFloat(appContext, detail.contactName, "pVideoDy");
			Log.debug("zoom" + zoom);
			Log.debug("dx" + dx);
			Log.debug("dy" + dy);
			Log.debug("for contact + pid" + detail.contactName);
			// The saved zoom and offset are applied only when all three values are stored for this
			// contact; otherwise the video keeps its default framing.
			if (zoom != null && dx != null && dy != null)
				videoView.setTransform((float)zoom, (float)dx, (float)dy);

			videoView.requestFocus();
			videoView.start();
		}

		TopFeature topFeature = (TopFeature) findViewById(R.id.topFeature);
		topFeature.initialize(service);

		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

		setupCloseButton();

		// ---------------
		// Setup Settings Button
		// ---------------
		ImageButton settingsButton = (ImageButton) findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), Settings.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(intent);
			}
		});

		this.setClickable(true);

		// -----------------------------------
		// setup Notification Info
		// -----------------------------------
		TextView callerPhoneText = (TextView) findViewById(R.id.callerPhoneText);
		callerPhoneText.setText(detail.phoneNumber);

		boolean displayPhone = preferences.getBoolean("displayCallerPhone", true);
		boolean displayName = preferences.getBoolean("displayCallerName", true);
		boolean displayMessage = preferences.getBoolean("pDisplayMessage", true);

		callerPhoneText.setVisibility(View.VISIBLE);
		if (!displayPhone) {
			callerPhoneText.setVisibility(View.GONE);
		}

		this.setFocusable(true);

		Button accept = (Button) findViewById(R.id.accp);
		Button decline = (Button) findViewById(R.id.decl);

		// A message or swipe mode hides both buttons
		boolean b = preferences.getBoolean("swipeToAnswer", false);
		// The buttons stay hidden here even though their listeners are still attached below.
		if (detail.message != null || b) {
			accept.setVisibility(View.GONE);
			decline.setVisibility(View.GONE);
		}

		if (answerHidden)
			accept.setVisibility(View.GONE);
		else
			accept.setOnClickListener(answerClickListener);

		decline.setOnClickListener(declineClickListener);

		// Display caller information
		TextView callerNameText = (TextView) findViewById(R.id.callerNameText);
		TextView messageText = (TextView) findViewById(R.id.messageText);
		callerNameText.setText(detail.contactName);
		messageText.setText(Tool.formatMessage(detail.message));

		LinearLayout card = (LinearLayout) findViewById(R.id.card);

		// Despite its name, this flag tracks the message: it is true only when detail.message is
		// non-null and not empty.
		hasCallerName = false;
		if (detail.message != null && !detail.message.equals(""))
			hasCallerName = true;
		boolean displayDetail = displayMessage && hasCallerName;

		// Default swipe mode is 0
		swipeMode = 0;
		// A missing key passes null to parseInt, which throws NumberFormatException; that
		// exception and a non-numeric value are both caught, so swipeMode stays 0.
		try {
			swipeMode = Integer.parseInt(preferences.getString("modeSwipe", null));
		} catch (Exception e) {
		}

		this.swipeToAnswer = b;

		// Screen Size
		readScreenSize(service);

		// ------------------------------------
		paint = new Paint();
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		callerNameText.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
		card.setVisibility(View.VISIBLE);

		if (!displayName)
			callerNameText.setVisibility(View.GONE);

		if (!displayDetail)
			messageText.setVisibility(View.GONE);

		// The card is hidden only when phone, name and message are all hidden, so it never shows
		// empty.
		if (!displayPhone && !displayName && !displayDetail)
			card.setVisibility(View.GONE);

		// Tapping any caller-info view opens the details screen, but only when the message is
		// actually displayed.
		if (displayDetail) {
			callerNameText.setOnClickListener(detailClickListener);
			card.setOnClickListener(detailClickListener);
			messageText.setOnClickListener(detailClickListener);
			callerPhoneText.setOnClickListener(detailClickListener);
		}

		this.shakeGesture = preferences.getBoolean("pGestShake", true);
		this.answerGesture = preferences.getBoolean("pGestAnswer", false);
		this.cancelGesture = preferences.getBoolean("pGestCancel", false);
	}

	@Override
	protected final boolean hasPrevNext() {
		// Example: with swipeToAnswer true and a null or empty message this returns true; any
		// non-empty message makes it false.
		return swipeToAnswer && !hasCallerName;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.debug("onAttachedToWindow");
	}

	boolean swipeToAnswer = false;
	/**
	 * Guard flags for accept and decline; neither is ever reset, so each action fires once for the
	 * life of this view.
	 */
	boolean accepted = false;
	boolean declined = false;

	boolean initialized = false;
	int tickCount = 0;
	boolean finished = false;
	Timer timer = new Timer("mytimer");
	boolean active = true;

	long startTime = 0;
	long lastEventTime = 0;

	@Override
	protected void onDraw(Canvas canvas) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the whole gesture, so any touch not taken by a child closes the
		// call screen.
		service.closeCallScreen();
		return true; // indicate event was handled
	}

	@Override
	public void onClick(View view) {
		Log.debug("onClick(View v)");
		// Gets the service from the context instead of the field, so this path does not depend on
		// bindCall having run.
		FSCIService service = FSCIService.getInstance(getContext());
		service.closeCallScreen();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Stops the timer's background thread once the view leaves the window.
		timer.cancel();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.debug("onWindowFocusChanged" + (hasFocus ? "true" : "false"));
	}

}
