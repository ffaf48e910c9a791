/*
 * Shows missed calls one at a time as full-screen contact pictures that the user swipes between,
 * with name, number and time texts. setMissedCalls must be called first: it stores the service,
 * starts at the highest index, caches the current, previous and next pictures scaled to the
 * screen, and fills the texts. onDraw moves offsetX by the base class's velocity. When a drag
 * passes one screen width, it shifts the three cached bitmaps and loads only the new neighbour.
 * updateCallInfo can also speak the call and records the newest shown call time in preferences.
 */
package com.welvono.fscikernel.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.bean.MissedCall;
import com.welvono.fscikernel.service.BitmapService;
import com.welvono.fscikernel.service.ContactService;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.fscikernel.service.TTSService;

public class MissedCallFrameLayout extends MyFrameLayout
{
	MissedCall[] missedCalls;
	protected Bitmap bitmapPrevious;
	protected Bitmap bitmapNext;
	protected Bitmap bitmapCurrent;
	
	/**
	 * Index of the shown entry; bitmapPrevious and bitmapNext hold the pictures for currentIndex-1
	 * and currentIndex+1.
	 */
	int currentIndex;

	/**
	 * The primary button is wired to PreviousClickListener and the secondary button to
	 * NextClickListener.
	 */
	private OnClickListener primaryClickListener = new PreviousClickListener(this);
	private OnClickListener secondaryClickListener = new NextClickListener(this);
	
	public MissedCallFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MissedCallFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	private Bitmap getBitmapForCall(MissedCall missedCall)
	{
		// Looks up the contact by number alone and returns its picture.
		return ContactService.getInstance().findContactDetail(appContext, null,missedCall.getNumber(), null, false).picture;
	}
	
	/**
	 * Only refreshes the previous picture; at index 0 it does nothing, so bitmapPrevious keeps its
	 * old value.
	 */
	private void init()
	{
		if (currentIndex-1 >= 0)
		{
			try
			{
				bitmapPrevious = getBitmapForCall(missedCalls[currentIndex-1]);
				bitmapPrevious = BitmapService.getInstance().fitToScreen(bitmapPrevious, appContext);
			} catch (Exception e)
			{
				bitmapPrevious = null;
			}
		}
	}

	private void loadNextBitmap()
	{
		// At the last index nothing is loaded, so bitmapNext keeps its old value.
		if (currentIndex+1 < missedCalls.length)
		{
			try
			{
				bitmapNext = getBitmapForCall(missedCalls[currentIndex+1]);
				bitmapNext = BitmapService.getInstance().fitToScreen(bitmapNext, appContext);
			} catch (Exception e)
			{
				bitmapNext = null;
			}
		}
	}

	private void updateCallInfo()
	{
		String name = ContactService.getInstance().findContactDetail(appContext, null, missedCalls[currentIndex].getNumber(), null, false).contactName;
		
		TextView mainText = (TextView) findViewById(R.id.TextMissedCallPrimary);
		mainText.setText(String.format(appContext.getString(R.string.missedcallformat), name));

		TextView subText = (TextView) findViewById(R.id.TextMissedCallSecondary);
		subText.setText(missedCalls[currentIndex].getNumber());

		TextView timeText = (TextView) findViewById(R.id.TextMissedCallTime);
		// Date and time use the device's locale formats and are joined with ", ".
		timeText.setText(DateFormat.getDateFormat(service.context).format(missedCalls[currentIndex].getDate())
							+ ", " + DateFormat.getTimeFormat(service.context).format(missedCalls[currentIndex].getDate()) );
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

		boolean useTts = sharedPreferences.getBoolean("pTtsUseForMissedCall", false);
		// Speaking is opt-in through pTtsUseForMissedCall, and TTSService still applies its ringer
		// checks; this runs again for each entry swiped to.
		if ( useTts )
		{
			String speak = String.format(service.context.getString(R.string.tts_missedCall), name);
			TTSService.getInstance().start(service.context, speak);
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Here the stored time is only raised: a call's millisecond time is written only when it
		// is newer, e.g. stored 1000 and shown 900 leaves 1000.
		Long last = prefs.getLong("pLastIgnoredMissedCall", 0);
		// New missed call
		if ( missedCalls[currentIndex].getDate().getTime() > last )
		{
			// Write last missed call
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("pLastIgnoredMissedCall", missedCalls[currentIndex].getDate().getTime());
			editor.commit();
		}
	}

	public final void setMissedCalls(FSCIService service, MissedCall[] missedCalls)
	{
		this.service = service;
		
		this.setupCloseButton();
		this.missedCalls = missedCalls;

		// Screen size must be known before fitToScreen and before the swipe maths in onDraw.
		readScreenSize(this.service);
		
		// Starts on the highest-indexed call, so only earlier entries lie to the right-swipe side;
		// -1 from an empty array is clamped to 0.
		currentIndex = missedCalls.length-1;
		if ( currentIndex == -1 )
			currentIndex = 0;
		
		this.bitmapCurrent = getBitmapForCall(missedCalls[currentIndex]);
        this.bitmapCurrent = BitmapService.getInstance().fitToScreen(bitmapCurrent, appContext);
		// Order matters: the current picture is set first, then the neighbours, then the texts
		// that read currentIndex.
		init();
		loadNextBitmap();		
		updateCallInfo();

		Button primaryButton = (Button) findViewById(R.id.MissedCallPrimaryActionButton);
		Button secondaryButton = (Button) findViewById(R.id.MissedCallSecondaryActionButton);

		primaryButton.setOnClickListener(primaryClickListener);
		secondaryButton.setOnClickListener(secondaryClickListener);
	}

	@Override
	protected final boolean hasPrevNext()
	{
		// Navigation is offered only when there are at least two calls.
		return this.missedCalls.length > 1;
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Compute position
		offsetX += velocity/30;
		velocity *= 0.9f;

		// Dragged right past a full width: step to the earlier call, reuse the current picture as
		// next, and load a new previous.
		if (offsetX > screenWidth)
		{
			offsetX -= screenWidth;
			currentIndex--;
			
			bitmapNext = bitmapCurrent;
			bitmapCurrent = bitmapPrevious;
			
			init();
			updateCallInfo();
			// Both are zeroed so the new entry comes to rest straight away.
			velocity = 0;
			offsetX = 0;
		}
		// Mirror case for a left drag: step to the later call and load a new next picture.
		if (offsetX < -screenWidth)
		{	
			offsetX += screenWidth;
			currentIndex++;
			
			bitmapPrevious = bitmapCurrent;
			bitmapCurrent = bitmapNext;
			
			loadNextBitmap();
			updateCallInfo();
			velocity = 0;
			offsetX = 0;
		}

		// Boundaries
		if ((offsetX < 0) && (currentIndex+1 >= missedCalls.length))
			offsetX = 0;
		if ((offsetX > 0) && (currentIndex-1 < 0))
			offsetX = 0;
		// Offsets within 2 pixels snap to 0 so the animation settles.
		if (Math.abs(offsetX) <= 2)
			offsetX = 0;
		// Once released and slow (speed under 60), an offset below 80 percent of the width springs
		// back, e.g. width 480 and offset 120 give velocity -180 toward 0.
		if ((Math.abs(offsetX) < screenWidth*0.8) && (Math.abs(offsetX) > 1)
				&& (Math.abs(velocity) < 60) && !touching)
			velocity = (-offsetX / screenWidth) * 720;
		// At 80 percent or more it is pushed on instead, e.g. offset 400 of 480 gives velocity
		// 600, carrying it past the width so the entry changes.
		if ((Math.abs(offsetX) >= screenWidth*0.8) && (Math.abs(offsetX) > 1)
				&& (Math.abs(velocity) < 60) && !touching)
			velocity = (offsetX / screenWidth) * 720;

		// Display
		if (offsetX != 0)
		{
			// The black rectangle covers the area behind both pictures; a right drag shows
			// previous on the left, a left drag shows next on the right.
			if (offsetX > 0)
			{
				canvas.drawRect(offsetX - this.screenWidth, 0, offsetX + this.screenWidth,
						this.screenHeight, backgroundPaint);
                canvas.drawBitmap(bitmapCurrent, offsetX, 0, bitmapPaint);
                canvas.drawBitmap(bitmapPrevious, offsetX - this.screenWidth, 0, bitmapPaint);
			}
			if (offsetX < 0)
			{
				canvas.drawRect(offsetX, 0, offsetX + this.screenWidth * 2,
						this.screenHeight, backgroundPaint);
                canvas.drawBitmap(bitmapCurrent, offsetX, 0, bitmapPaint);
                canvas.drawBitmap(bitmapNext, offsetX + this.screenWidth, 0, bitmapPaint);
			}
		} else
        {
            canvas.drawBitmap(bitmapCurrent, 0, 0, bitmapPaint);
        }
		
		// Recursive call
		if (Math.abs(velocity) > 1)
			invalidate();

	}


}
