/*
 * Lets the user zoom and drag a video for one contact and saves the framing as that contact's
 * preferences. onCreate reads the contact name and video path from the intent, starts playback at
 * scale 1.0, and wires the seek bar and OK button to this activity. The seek bar changes the
 * scale. The button stores scale and offsets under pVideoZoom, pVideoDx and pVideoDy, then
 * finishes with RESULT_OK.
 */
package com.welvono.fscikernel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.welvono.fscikernel.R;
import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.Log;

public class CropVideoActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{

	private MyVideoView videoView;
	private String videoPath;
	private String contactName;

	@Override
	public void onClick(View v)
	{
		Log.debug("onClick + pid"+contactName);
		// The three values are keyed by contactName, so the "theName" extra decides which contact
		// they belong to.
		ContactPreference.putFloat(this, contactName, "pVideoZoom", videoView.getScale());
		ContactPreference.putFloat(this, contactName, "pVideoDx", videoView.getOffsetX());
		ContactPreference.putFloat(this, contactName, "pVideoDy", videoView.getOffsetY());
		Log.debug("zoomavant"+videoView.getScale());
		// The values are read back only to be logged; the result carries no data, so the caller
		// has to read the preferences itself.
		Float zoom = ContactPreference.getFloat(this, contactName, "pVideoZoom");
		Float dx = ContactPreference.getFloat(this, contactName, "pVideoDx");
		Float dy = ContactPreference.getFloat(this, contactName, "pVideoDy");
		Log.debug("zoom"+zoom);
		Log.debug("dx"+dx);
		Log.debug("dy"+dy);
		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Get infos from intent
		Bundle extras = this.getIntent().getExtras();
		// Both extras are expected from the launching intent; the view needs the path and the save
		// needs the name.
		contactName = extras.getString("theName");
		videoPath = extras.getString("path");

		setContentView(R.layout.view_video);
		videoView = (MyVideoView) this.findViewById(R.id.VideoCrop);
		videoView.enableDrag();
		videoView.setVideoPath(videoPath);
		videoView.start();
		// Starts at full scale, which matches the top end of the seek bar mapping.
		videoView.setScale((float) 1.0);

		SeekBar sb = (SeekBar) findViewById(R.id.SeekBarVideoCrop);
		sb.setOnSeekBarChangeListener(this);

		Button okButton = (Button) findViewById(R.id.ButtonVideoCrop);
		okButton.setOnClickListener(this);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int sbProgress, boolean fromTouch)
	{
		// Maps progress to scale as (5 + progress) / 100, capped at 1; the cast makes it float
		// division, e.g. 0 gives 0.05, 45 gives 0.5, and 95 or more gives 1.0.
		float multiplier = (float) (5 + sbProgress) / 100;
		if (multiplier > 1)
		{
			multiplier = 1;
		}

		videoView.setScale(multiplier);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		return;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		return;
	}

}
