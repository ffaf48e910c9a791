/*
 * Shows an incoming call as a full-screen caller photo that the user answers or rejects by swiping
 * sideways, either by touch through the inherited offsetX, velocity and touching state, or by
 * tilting the device through onAcceleration. bindCall must run first: it stores the service, fills
 * in and hides views according to preferences, and prepares the photo bitmap that onDraw paints.
 * Each onDraw call moves offsetX by velocity, decays velocity, springs the photo back or pushes it
 * onward, and calls activate or deactivate once offsetX reaches a screen edge. activate runs init,
 * which sets initialized, so a later right-edge swipe rejects instead of answering again.
 */
package com.welvono.fscikernel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.BitmapService;
import com.welvono.fscikernel.service.CallEventDetail;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.fscikernel.service.accelerometer.AccelerometerListener;
import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.util.LinkedList;
import java.util.Timer;

public class OnCallFrameLayout extends MyFrameLayout implements
		AccelerometerListener {

	public LinkedList history = new LinkedList();

	protected Bitmap photo;

	private int swipeMode;

	boolean swipeLocked = false;
	/**
	 * onDraw tints the overlay copy of the photo with rejectFilter for left swipes, and for right
	 * swipes once init has run or answering is disabled; answerFilter is used for right swipes
	 * before answering.
	 */
	ColorFilter rejectFilter = new LightingColorFilter(0x60FF6060, 0x000001);
	ColorFilter answerFilter = new LightingColorFilter(0x6060FF60, 0x000001);

	private AudioManager audioManager;

	boolean swipeEnabled = false;

	private Paint bitmapPaint2;
	private boolean activated = false;

	private boolean deactivated = false;

	private boolean initialized = false;

	private int counter = 0;

	boolean silent = false;

	Timer timer = new Timer("mytimer");

	boolean animating = true;

	private boolean hasNumber;

	private boolean answerDisabled;

	private boolean gestShake;
	private boolean gestAnswer;
	private boolean gestCancel;

	public OnCallFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OnCallFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The flag makes rejectCall fire at most once, even though onDraw may reach an edge on several
	 * frames.
	 */
	final void deactivate() {
		if (deactivated == false) {
			deactivated = true;
			service.rejectCall();
		}
	}

	/**
	 * init runs before answerCall so that initialized is already true; onDraw then treats the
	 * right edge as reject.
	 */
	final void activate() {
		if (activated == false) {
			init();
			activated = true;
			service.answerCall();
		}
	}

	// Turns a fast enough change of the sensor value into swipe velocity.
	@Override
	public final void onAcceleration(final float acc) {
		// Example: the sensor value changes by 2.0 over 20 ms, so amplitude is 0.1, which is above
		// 0.05 and adds 30 to velocity.
		final long now = System.currentTimeMillis();
		final float delta = acc - lastPosition;
		final float dt = now - lastTime;
		// Returning before lastTime and lastPosition are updated avoids dividing by zero when two
		// readings share a millisecond.
		if (dt <= 0)
			return;
		final float amplitude = delta / dt;
		lastTime = now;
		lastPosition = acc;
		if (Math.abs(amplitude) > 0.05) {
			velocity += 300 * amplitude;
			invalidate();
		}
	}

	public final void bindCall(final FSCIService service, final CallEventDetail xcall) {
		this.service = service;

		final TopFeature tf = (TopFeature)findViewById(R.id.myLinearLayout1);
		tf.initialize(service);

		// appContext, preferences and the paint fields used below come from MyFrameLayout.
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		setupCloseButton();

		((ImageButton)findViewById(R.id.moreButton)).setOnClickListener(new MoreClickListener(this));

		final DisplayMetrics dm = new DisplayMetrics();
		final WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		this.setMinimumHeight(dm.heightPixels);
		this.setMinimumWidth(dm.widthPixels);
		final MyFrameLayout l = (MyFrameLayout) findViewById(R.id.frameLayout1);
		l.setMinimumHeight(dm.heightPixels);
		l.setMinimumWidth(dm.widthPixels);

		final TextView number = (TextView) findViewById(R.id.photoText33);
		number.setText(xcall.phoneNumber);

		final boolean fShowContactPhoto = preferences.getBoolean(
				"displayCallerPhone", true);
		final boolean fDisplayCallerName = preferences.getBoolean(
				"displayCallerName", true);
		final boolean fShowNumber = preferences.getBoolean(
				"pDisplayMessage", true);

		number.setVisibility(View.VISIBLE);
		if (fShowContactPhoto == false) {
			number.setVisibility(View.GONE);
		}
		setFocusable(true);

		final Button answerButton = (Button) findViewById(R.id.button1);
		final Button rejectButton = (Button) findViewById(R.id.Button01);
		final boolean swipeToAnswer = preferences.getBoolean("swipeToAnswer", false);

		// A non-null message or swipeToAnswer hides both buttons, which leaves swiping as the way
		// to respond.
		if ((xcall.message != null) || swipeToAnswer){
			answerButton.setVisibility(View.GONE);
			rejectButton.setVisibility(View.GONE);
		}

		if(this.answerDisabled == true)
			answerButton.setVisibility(View.GONE);
		else
			answerButton.setOnClickListener(answerClickListener);

		rejectButton.setOnClickListener(rejectClickListener);

		final ImageView image = (ImageView) findViewById(R.id.photo);
		image.setImageBitmap(xcall.picture);

		final TextView photoText = (TextView) findViewById(R.id.textView1);
		final TextView photoText2 = (TextView) findViewById(R.id.photoText3);

		photoText.setText(xcall.contactName);
		photoText2.setText(Tool.formatText(xcall.message));

		final LinearLayout photoTextLayout = (LinearLayout) findViewById(R.id.photoTextLayout);

		// hasNumber is true only for a non-empty message; it hides photoText2 when false and turns
		// off swipe motion in onDraw.
		hasNumber = ((xcall.message != null) && xcall.message.equals("") == false);
		final boolean showNumber = (fShowNumber == true) && (hasNumber == true);

		int modeSwipe = 0;
		// A missing modeSwipe makes parseInt(null) throw, and the catch leaves mode 0, the sliding
		// style in onDraw.
		try {
			modeSwipe = Integer.parseInt(preferences.getString("modeSwipe",
					null));
		} catch (final java.lang.Exception e) {
		}

		swipeMode = modeSwipe;
		swipeEnabled = swipeToAnswer;

		// setImageBitmap stores the picture as a BitmapDrawable, so the cast recovers the same
		// bitmap, which is then resized for drawing.
		final BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
		photo = drawable.getBitmap();
		readScreenSize(service);

		photo = BitmapService.getInstance().resizeBitmap(photo, appContext);

		bitmapPaint2 = new Paint();
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		photoText.setVisibility(View.VISIBLE);
		photoText2.setVisibility(View.VISIBLE);
		photoTextLayout.setVisibility(View.VISIBLE);

		if (fDisplayCallerName == false)
			photoText.setVisibility(View.GONE);

		if (showNumber == false)
			photoText2.setVisibility(View.GONE);

		// The text row is hidden only when name, photo text and message are all turned off.
		if ((fDisplayCallerName == false) && (fShowContactPhoto == false)
				&& (showNumber == false))
			photoTextLayout.setVisibility(View.GONE);

		if (showNumber == true) {
			photoText.setOnClickListener(rowClickListener);
			photoTextLayout.setOnClickListener(rowClickListener);
			photoText2.setOnClickListener(rowClickListener);
			number.setOnClickListener(rowClickListener);
		}
		gestShake = preferences.getBoolean("pGestShake", true);
		gestAnswer = preferences.getBoolean("pGestAnswer", false);
		gestCancel = preferences.getBoolean("pGestCancel", false);
	}

	@Override
	protected final boolean hasPrevNext() {
		// Returns true only under the same condition that lets onDraw move the photo: swipe
		// enabled and no message.
		return (swipeEnabled == true) && (hasNumber == false);
	}

	public final void init() {
		// Only the first call continues; later calls return at once.
		if (initialized == false) {
			initialized = true;
		} else {
			return;
		}

		offsetX = 0;
		velocity = 0;
		invalidate();
		final Button answerButton = (Button) findViewById(R.id.button1);
		answerButton.setVisibility(View.GONE);
		counter = 0;
		// A cancelled Timer cannot schedule tasks again, so a new one replaces it.
		timer.cancel();
		timer = new Timer();
		getHandler();

		final ImageButton moreButton = (ImageButton) findViewById(R.id.moreButton);

		preferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		if (preferences.getBoolean("pDisplayMoreButton", true) == true) {
			moreButton.setVisibility(View.VISIBLE);
		} else
			moreButton.setVisibility(View.GONE);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.log("onAttachedToWindow");
	}

	OnClickListener answerClickListener = new AnswerClickListener(this);
	OnClickListener rejectClickListener = new RejectClickListener(this);

	private final OnClickListener rowClickListener = new RowClickListener(this);

	/**
	 * lastTime starts at 0, so the first reading gives a huge dt and near-zero amplitude, and only
	 * primes lastTime and lastPosition.
	 */
	long lastTime = 0;
	float lastPosition = 0;

	@Override
	public void onClick(final View v) {
		Log.log("onClick(View v)");
		FSCIService.getInstance(getContext()).closeCallScreen();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the timer so no scheduled work outlives the view.
		timer.cancel();
	}

	@Override
	protected void onDraw(final Canvas c) {
		if (swipeEnabled == true && hasNumber == false) {

			// Velocity is applied at 1/30 per frame and then decays by 10% per frame, so a fling
			// slows down by itself.
			offsetX += velocity / 30;
			velocity *= .90f;
		}
		// Before answering, the right edge answers the call; after init, or when answering is
		// disabled, it rejects. The left edge always rejects.
		if ((answerDisabled == false) && (initialized == false)) {
			if (offsetX > screenWidth) {
				offsetX = screenWidth;
				activate();
			}
		} else {
			if (offsetX > screenWidth) { // Already answering
				offsetX = screenWidth;
				deactivate();
			}
		}
		if (offsetX < -screenWidth) {
			offsetX = -screenWidth;
			deactivate();
		}
		// Offsets within 2 pixels snap to 0, which ends the spring loop below.
		if (Math.abs(offsetX) <= 2)
			offsetX = 0;

		// Example with screenWidth 480: offsetX 200 is under 384, so velocity becomes -300 and the
		// photo springs back; offsetX 400 gives +600 and carries it to the edge.
		if ((Math.abs(offsetX) < (screenWidth * .80))
				&& (Math.abs(offsetX) > 1)
				&& (Math.abs(velocity) < 60) && (touching == false)) {
			velocity = -(offsetX / screenWidth) * 720;
		}
		if ((Math.abs(offsetX) >= (screenWidth * .80))
				&& (Math.abs(offsetX) > 1)
				&& (Math.abs(velocity) < 60) && (touching == false)) {
			velocity = (offsetX / screenWidth) * 720;
		}
		if (offsetX != 0) {
			if (swipeMode == 1) {
				if (photo != null) {
					// Mode 1 cross-fades in place: at offsetX 240 of 480 the plain photo gets
					// alpha 127 and the tinted copy also gets 127.
					bitmapPaint.setARGB((int) (255 - ((Math.abs(offsetX) / screenWidth) * 255)),
							255, 255, 255);
					bitmapPaint2.setARGB(
							Math.min(
									255,
									(int) ((255 * Math.abs(offsetX) / screenWidth))),
							255, 255, 255);

					if (offsetX > 0) {
						c.drawBitmap(photo, 0, 0, bitmapPaint);
						if ((answerDisabled == false)
								&& (initialized == false))
							bitmapPaint2.setColorFilter(answerFilter);
						else
							bitmapPaint2.setColorFilter(rejectFilter);
						c.drawBitmap(photo, 0, 0, bitmapPaint2);
					} else {
						c.drawBitmap(photo, 0, 0, bitmapPaint);
						bitmapPaint2.setColorFilter(rejectFilter);
						c.drawBitmap(photo, 0, 0, bitmapPaint2);
					}

				}
			} else {
				if (photo != null) {
					bitmapPaint.setARGB((int) (255 - (Math
							.abs(offsetX) / screenWidth) * 255), 255,
							255, 255);
					// The 1.3 factor makes the tinted copy fade in faster than the plain photo
					// fades out: at half width its alpha is 165 while the plain photo's is 127.
					bitmapPaint2.setARGB(Math.min(255, (int) ((255 * 1.3 * Math
							.abs(offsetX) / screenWidth))), 255, 255,
							255);
					if (offsetX > 0) {
						// The photo slides with offsetX, and the tinted copy follows one screen
						// width behind it on the left.
						c.drawRect(offsetX - screenWidth, 0, offsetX + screenWidth, screenHeight,
								backgroundPaint);
						c.drawBitmap(photo, offsetX, 0, bitmapPaint);
						if ((answerDisabled == false)
								&& (initialized == false))
							bitmapPaint2.setColorFilter(answerFilter);
						else
							bitmapPaint2.setColorFilter(rejectFilter);
						c.drawBitmap(photo, offsetX - screenWidth, 0, bitmapPaint2);
					} else {
						// For left swipes the tinted copy sits one screen width to the right of
						// the sliding photo.
						c.drawRect(offsetX, 0, offsetX + screenWidth + screenWidth, screenHeight, backgroundPaint);
						c.drawBitmap(photo, offsetX, 0, bitmapPaint);
						bitmapPaint2.setColorFilter(rejectFilter);
						c.drawBitmap(photo, offsetX + screenWidth, 0,
								bitmapPaint2);
					}
				}
			}
		} else {

			// At rest this term is 0, so the photo is drawn fully opaque.
			bitmapPaint.setARGB(255 - (Math.abs(0) / screenWidth) * 255,
					255, 255, 255);
			if (photo != null)
				c.drawBitmap(photo, 0, 0, bitmapPaint);
		}

		// Redrawing continues while velocity exceeds 1, so each frame schedules the next until the
		// motion dies out.
		if (Math.abs(velocity) > 1) {
			invalidate();
		}
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.log("onWindowFocusChanged" + (hasFocus ? "true"
				: "false"));
	}

}
