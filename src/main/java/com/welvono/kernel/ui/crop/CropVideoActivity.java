/*
 * Lets the user zoom a looping video and stores the chosen zoom and offsets as float preferences
 * keyed by the "theName" extra. On save it writes "pVideoZoom", "pVideoDx" and "pVideoDy" from the
 * video view. It then reads them back only to log them and finishes with RESULT_OK.
 */
package com.welvono.kernel.ui.crop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.welvono.kernel.tools.ContactPreference;
import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.ui.MyVideoView;

public class CropVideoActivity extends Activity  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private String path;
	private String theName;
	private MyVideoView videoView;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = this.getIntent().getExtras();

		// Both extras are read without a null check, so the intent must carry extras.
		theName = extras.getString("theName");
		path = extras.getString("path");



		setContentView(R.layout.crop_video);

		videoView = (MyVideoView)findViewById(R.id.cropVideoView);
		videoView.enableLooping();
		videoView.setVideoPath(path);
		videoView.start();
	
		// Starts at full scale, which is the top of the range that onProgressChanged allows.
		videoView.setScale(1f);



		final SeekBar seekZoom = (SeekBar)findViewById(R.id.zoom);
		seekZoom.setOnSeekBarChangeListener(this);


		final Button saveView = (Button) findViewById(R.id.btnTip1);
		saveView.setOnClickListener(this);





	}


	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Progress 0 gives 0.05 and 95 gives 1.0; anything higher is clamped to 1, so the video
		// can shrink but never enlarge.
		float remap = (float) (progress + 5f) / 100f;
		if(remap > 1) remap = 1;
		videoView.setScale(remap);

	}


	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}


	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}


	@Override
	public void onClick(final View v) {
		LOG.log("onClick + pid" + theName);

		ContactPreference.setFloatPreference(this, theName, "pVideoZoom", videoView.getScale());
		ContactPreference.setFloatPreference(this, theName, "pVideoDx", videoView.getOffsetX());
		ContactPreference.setFloatPreference(this, theName, "pVideoDy", videoView.getOffsetY());



		LOG.log("zoomavant" + videoView.getScale() );


		
		// These values are read back straight after writing, only for the log lines below.
		Float zoom = ContactPreference.getFloatPreference(this, theName, "pVideoZoom");
		Float dx = ContactPreference.getFloatPreference(this, theName, "pVideoDx");
		Float dy = ContactPreference.getFloatPreference(this, theName, "pVideoDy");

		LOG.log("zoom" + zoom);
		LOG.log("dx" + dx);
		LOG.log("dy" + dy);


		this.setResult(RESULT_OK);
		this.finish();
	}
}
