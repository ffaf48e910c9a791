/*
 * Lets the user zoom a playing video for one contact and stores the chosen zoom and offset as that
 * contact's preferences. onCreate reads the contact, the name and the video path from the intent
 * extras. It then starts playback in cropping mode at zoom 1 and hooks up the seek bar and the OK
 * button. The seek bar changes the zoom live, and the OK click saves zoom, dx and dy and returns
 * RESULT_OK.
 */
package com.welvono.fsci.view.crop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.video.MyVideoView;

public class CropVideoActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private String videoPath;
    private MyVideoView videoView;
    private String        contactName;
    private ContactEntity contact;

    @Override
    public void onClick(View v) {
        FsciLog.logDebug("onClick + pid" + contactName);

        // The keys pVideoZoom, pVideoDx and pVideoDy are stored per contact. The values are read
        // back just below only to log what was written.
        ContactPreferences.putFloatPref(this,contact,"pVideoZoom",videoView.getZoom());
        ContactPreferences.putFloatPref(this,contact,"pVideoDx",videoView.getDeltaX());
        ContactPreferences.putFloatPref(this,contact,"pVideoDy",videoView.getDeltaY());

        FsciLog.logDebug("zoomavant"+videoView.getZoom());

        Float zoom=ContactPreferences.getFloatPref((Context) this,contact,"pVideoZoom",(Float) null);
        Float dx=ContactPreferences.getFloatPref((Context) this,contact,"pVideoDx",(Float) null);
        Float dy=ContactPreferences.getFloatPref((Context) this,contact,"pVideoDy",(Float) null);

        FsciLog.logDebug("zoom"+zoom);
        FsciLog.logDebug("dx"+dx);
        FsciLog.logDebug("dy"+dy);

        setResult(RESULT_OK);
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        contactName = extras.getString("theName");
        // The contact read here is the one that onClick stores the video preferences under.
        contact = (ContactEntity) extras.get(BundleKeys.bundleContactKey);

        videoPath = extras.getString("path");
        setContentView(R.layout.cropvideolayout);
        videoView = (MyVideoView) this.findViewById(R.id.videoView);
        videoView.setCropping(true);


        videoView.setVideoPath(videoPath);
        videoView.start();
        videoView.setZoom(1f);
        SeekBar seekBar = (SeekBar) this.findViewById(R.id.SeekBarZoom);
        seekBar.setOnSeekBarChangeListener(this);

        Button ok = (Button) this.findViewById(R.id.okid);
        ok.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position,
            boolean arg2) {
        // Maps progress to a zoom of at most 1. Progress 0 gives 0.05 and 95 gives 1.0, while 150
        // would give 1.55, which is cut back to 1.
        float zoom =  (float)(position+5) / 100;
        if (zoom > 1) zoom = 1;
        videoView.setZoom(zoom);
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }
}
