/*
 * Base for full-screen views that show swipeable pictures and close through the back key or an
 * optional close button. Both constructors keep the application context and run init, which makes
 * the view focusable, clickable and focused, and creates a black background paint and a gesture
 * detector. Subclasses must set service and then call readScreenSize and setupCloseButton. They
 * also implement hasPrevNext and read offsetX, velocity and touching while drawing. onTouchEvent
 * tracks press and release and passes every event on to the gesture detector.
 */
package com.welvono.fscikernel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.FSCIService;

public abstract class MyFrameLayout extends FrameLayout implements View.OnClickListener, View.OnKeyListener
{
	protected Context appContext;
	protected FSCIService service;

	protected SharedPreferences preferences;

	protected int screenWidth;
	protected int screenHeight;

	protected Paint bitmapPaint;
	protected Paint backgroundPaint;

	protected GestureDetector gestureDetector;

	// Movement
	protected float offsetX = 0;
	protected float velocity = 0;
	protected boolean touching = false;

	/**
	 * Field initialisers run before the constructor body, so both listeners exist when init hands
	 * them to the detector.
	 */
	protected GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
	private GestureDetector.OnDoubleTapListener doubleTapListener = new DoubleTapListener(this);

	public MyFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		appContext = context.getApplicationContext();
		init();
	}

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		appContext = context.getApplicationContext();
		init();
	}

	private void init()
	{
		this.setOnClickListener(this);
		this.setOnKeyListener(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setClickable(true);
		// Focus is taken so that onKey receives the back key.
		this.requestFocus();
		
		backgroundPaint = new Paint();
		backgroundPaint.setARGB(255, 0, 0, 0);

		gestureDetector = new GestureDetector(appContext, gestureListener);
		gestureDetector.setOnDoubleTapListener(doubleTapListener);
	}

	protected final void readScreenSize(FSCIService service)
	{
		// Takes the default display's size in pixels, used as the width for page steps in
		// subclasses.
		WindowManager w = (WindowManager) service.context.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
	}

	protected abstract boolean hasPrevNext();
	
	protected final void setupCloseButton()
	{
		ImageButton closeButton = (ImageButton) this.findViewById(R.id.CloseButton);
		
		this.preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		// The close button is shown by default; when pDisplayCloseButton is false it is set to
		// GONE and takes no layout space.
		boolean displayCloseButton = preferences.getBoolean("pDisplayCloseButton", true);
		if ( displayCloseButton )
			closeButton.setOnClickListener(new CloseButtonListener(this));
		else
			closeButton.setVisibility(GONE);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean ret = false;

		// Back closes the call screen through the service singleton and consumes the key; every
		// other key returns false so normal handling goes on.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			FSCIService fsciService=FSCIService.getInstance(appContext);

			fsciService.closeCallScreen();
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Each press and release forces a redraw so subclass drawing sees the new touching state;
		// spring-back there only starts once touching is false.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			touching = true;
			invalidate();
		}
		if((event.getAction() == MotionEvent.ACTION_CANCEL)
				|| (event.getAction() == MotionEvent.ACTION_UP))
		{
			touching = false;
			invalidate();
		}

		gestureDetector.onTouchEvent(event);
		// Always consumes the event so this view keeps receiving the rest of the gesture.
		return true;
	}
	




}
