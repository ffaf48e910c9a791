/*
 * Runs a multi-step intro: a ViewFlipper holds the steps, a progress bar mirrors the shown step
 * index, and an image is swapped to match each step. The device's default ringtone starts when the
 * screen opens and is stopped on every advance and on destroy. The answer button advances through
 * IntroNextClickListener, the ignore button closes the screen through IntroFinishClickListener,
 * and the back key steps backwards instead of leaving.
 */
package com.welvono.fsci.view.intro;

import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.Analytics;
import com.welvono.fsci.controller.service.DesignStyler;

public class IntroActivity extends Activity
{
	/**
	 * Kept so stopRingtone can stop the same Ringtone that playRingtone started; null when none
	 * was returned.
	 */
	private Ringtone	ringtone;

	/**
	 * Maps the displayed step to an image: step 1 shows intro2 up to step 5 showing intro6, while
	 * step 0 and any later step fall to the default, which also switches the scale type to
	 * CENTER_CROP.
	 */
	private void updateImage()
	{
		getImageView().setScaleType(ImageView.ScaleType.FIT_START);
		switch (getViewFlipper().getDisplayedChild()) {
		case 1:
			getImageView().setImageResource(R.drawable.intro2);
			break;
		case 2:
			getImageView().setImageResource(R.drawable.intro3);
			break;
		case 3:
			getImageView().setImageResource(R.drawable.intro4);
			break;
		case 4:
			getImageView().setImageResource(R.drawable.intro5);
			break;
		case 5:
			getImageView().setImageResource(R.drawable.intro6);
			break;
		default:
			getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
			getImageView().setImageResource(R.drawable.mona);
			break;
		}
	}

	private ImageView getImageView()
	{
		return (ImageView) findViewById(R.id.imageView);
	}

	private ViewFlipper getViewFlipper()
	{
		return (ViewFlipper) findViewById(R.id.viewFlipper);
	}

	private void playRingtone()
	{
		Uri uri = Settings.System.DEFAULT_RINGTONE_URI;
		// RingtoneManager.getRingtone may return null, hence the check before playing.
		ringtone = RingtoneManager.getRingtone(this, uri);
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public void previousStep()
	{
		// At step 0 nothing happens, so back on the first step is swallowed.
		if (getViewFlipper().getDisplayedChild() > 0) {
			getViewFlipper().showPrevious();
			getProgressBar().setProgress(getViewFlipper().getDisplayedChild());
			updateImage();
		}
	}

	protected void nextStep()
	{
		// Runs on every advance, so the first tap silences the ringtone started in onCreate.
		stopRingtone();
		// Advances only when not already on the last child; with 6 children that is from indices 0
		// to 4.
		if (getViewFlipper().getDisplayedChild() < getViewFlipper().getChildCount() - 1) {
			getViewFlipper().showNext();
			getProgressBar().setProgress(getViewFlipper().getDisplayedChild());
			updateImage();
		}
		// Made visible even when no advance happened, undoing the GONE set in onCreate.
		getProgressBar().setVisibility(View.VISIBLE);
	}

	public void stopRingtone()
	{
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
	}

	protected Button getButtonAnswer()
	{
		return (Button) findViewById(R.id.buttonAnswer);
	}

	protected Button getButtonIgnore()
	{
		return (Button) findViewById(R.id.buttonIgnore);
	}

	protected ProgressBar getProgressBar()
	{
		return (ProgressBar) findViewById(R.id.progressBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Design parameters are loaded before the buttons are styled at the end of onCreate.
		DesignStyler.getInstance(this).loadDesignParams();
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.activity_intro);
		this.playRingtone();

		this.getButtonAnswer().setOnClickListener(new IntroNextClickListener(this));
		this.getButtonIgnore().setOnClickListener(new IntroFinishClickListener(this));
		// Max is the last child index, so progress equals the displayed index; with 6 children,
		// step 3 fills 3 of 5.
		this.getProgressBar().setMax(this.getViewFlipper().getChildCount() - 1);
		this.getProgressBar().setVisibility(View.GONE);

		this.updateImage();

		DesignStyler.getInstance(this).styleAnswerButton(getButtonAnswer());
		DesignStyler.getInstance(this).styleCancelButton(getButtonIgnore());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.stopRingtone();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retValue;
		// Back is always consumed here, so it never closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.previousStep();
			retValue = true;
		}
		else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Analytics.trackActivity(this);
	}
}
