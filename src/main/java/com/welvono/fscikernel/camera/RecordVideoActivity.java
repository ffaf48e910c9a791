/*
 * Shows a camera preview and drives its video recorder through two image buttons whose listeners
 * are swapped as the state changes. onCreate reads the group name, builds the preview, prepares
 * the recorder and sizes two side views. onResume opens the camera and hands it to the preview;
 * onPause detaches it and releases it. showPreview sets the first button wiring (pause and
 * record), and startRecording starts the recorder and rebinds the buttons to stop and resume.
 */
package com.welvono.fscikernel.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.welvono.fscikernel.R;
import com.welvono.kernel.camera.AbstractTakePictureActivity;

import java.io.File;

public class RecordVideoActivity extends AbstractTakePictureActivity {
    File videoFile;
    Bitmap bitmap = null;

    String groupName;
    private FrameLayout previewLayout;
    CameraPreview preview;
    Camera camera;
    private ImageButton primaryButton;
    private ImageButton secondaryButton;


    private final View.OnClickListener recordListener = new RecordClickListener(this);

    private final View.OnClickListener pauseListener = new PauseClickListener(this);

    private final View.OnClickListener stopListener = new StopClickListener(this);

    private final View.OnClickListener resumeListener = new ResumeClickListener(this);

    final void showPreview() {
	// Index 0 puts the preview beneath the layout's other children, so the buttons are drawn over
	// it.
	previewLayout.addView(preview, 0);

	primaryButton.setOnClickListener(pauseListener);

	secondaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_take_picture_valid));
	secondaryButton.setOnClickListener(recordListener);

	primaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_take_hires_picture));
    }

    protected final void startRecording() {
	// The recorder must already be prepared, which onCreate does before the first button wiring.
	preview.getRecorder().start();

	secondaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_take_picture_valid));
	secondaryButton.setOnClickListener(resumeListener);

	primaryButton.setOnClickListener(stopListener);
	primaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_take_hires_picture_pause));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main_picture_video);
	try {
	    // Any failure here, such as missing extras, falls back to the default group; extras
	    // without a "gName" key give null without throwing.
	    groupName = getIntent().getExtras().getString("gName");
	} catch (Exception ex) {
	    groupName = getString(R.string.defaultGroup);
	}

	previewLayout = (FrameLayout) findViewById(R.id.pictureLayout);

	primaryButton = (ImageButton) findViewById(R.id.primaryButton);
	secondaryButton = (ImageButton) findViewById(R.id.secondaryButton);

	preview = new CameraPreview(this);
	preview.prepareRecorder();

	showPreview();

	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
		.getDefaultDisplay();

	int width = display.getWidth();
	int height = display.getHeight();
	// height*height/width is integer division, done before the float halving; for an 800x480
	// display: 230400/800=288, then (800-288)/2=256, so each side view is 256 pixels wide.
	int invisibleSize = (int) ((width - height * height / width) / 2f);

	View vue;
	ViewGroup.LayoutParams params;

	vue = findViewById(R.id.view4camera1);
	params = vue.getLayoutParams();
	params.width = invisibleSize;
	vue.setLayoutParams(params);

	vue = findViewById(R.id.view4camera2);
	params = vue.getLayoutParams();
	params.width = invisibleSize;
	vue.setLayoutParams(params);

    }

    @Override
    protected void onPause() {
	super.onPause();

	if (null != camera) {
	    // The preview is given null before the release so that it keeps no reference to a released
	    // camera.
	    preview.setCamera(null);
	    camera.release();
	    camera = null;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Camera.open takes the first back-facing camera; it is reopened on every resume because
	// onPause releases it.
	this.camera = Camera.open();
	preview.setCamera(camera);
    }
}
