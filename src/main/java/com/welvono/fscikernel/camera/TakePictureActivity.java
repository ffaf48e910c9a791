/*
 * Shows a camera preview, takes a still picture and lets the user retake or accept it through two
 * image buttons whose listeners swap with the state. showCameraPreview puts the preview back,
 * hides the image view and binds shoot and cancel. showPicture removes the preview, shows the
 * picture bitmap and binds retake and accept. The camera is opened in onResume and released in
 * onPause, and takePicture relies on it being open.
 */
package com.welvono.fscikernel.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvono.fscikernel.R;
import com.welvono.kernel.camera.AbstractTakePictureActivity;

public class TakePictureActivity extends AbstractTakePictureActivity {
    Context context;
    String groupName;
    Bitmap picture = null;
    ImageView pictureView;

    FrameLayout previewLayout;
    CameraPreview preview;
    private Camera camera;
    private Camera.PictureCallback pictureCallback;
    ImageButton primaryButton;
    ImageButton secondaryButton;

    public TakePictureActivity() {
	// One callback is built per activity and reused for every shot.
	pictureCallback = new PictureTakenCallback(this);
    }

    private final View.OnClickListener shootListener = new ShootClickListener(this);

    private final View.OnClickListener cancelListener = new CancelClickListener(this);

    final View.OnClickListener retakeListener = new RetakeClickListener(this);

    final View.OnClickListener acceptListener = new AcceptClickListener(this);

    final void showCameraPreview() {
	// Index 0 keeps the preview beneath the buttons and the image view in the frame.
	previewLayout.addView(preview, 0);

	primaryButton.setOnClickListener(shootListener);

	secondaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_take_picture_invalid));
	secondaryButton.setOnClickListener(cancelListener);
	pictureView.setVisibility(View.GONE);

	primaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_take_picture));

    }

    final void showPicture() {
	// The preview is removed rather than hidden, so showCameraPreview can add it again without it
	// being added twice.
	previewLayout.removeView(preview);
	pictureView.setVisibility(View.VISIBLE);
	pictureView.setImageBitmap(picture);

	secondaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_take_picture_invalid));
	secondaryButton.setOnClickListener(acceptListener);

	primaryButton.setOnClickListener(retakeListener);
	primaryButton.setImageDrawable(getResources().getDrawable(
		R.drawable.btn_retake_picture));
    }

    protected final void takePicture() {
	// Only the JPEG callback is set; shutter and raw are null. camera is null between onPause and
	// onResume.
	camera.takePicture(null, null, pictureCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	context = this;
	setContentView(R.layout.main_picture);

	try {
	    // Missing extras fall back to the default group; extras without a "gName" key give null
	    // without throwing.
	    groupName = getIntent().getExtras().getString("gName");
	} catch (Exception ex) {
	    groupName = context.getString(R.string.defaultGroup);
	}

	previewLayout = (FrameLayout) findViewById(R.id.pictureLayout);
	pictureView = (ImageView) findViewById(R.id.imageView);

	primaryButton = (ImageButton) findViewById(R.id.primaryButton);
	secondaryButton = (ImageButton) findViewById(R.id.secondaryButton);

	preview = new CameraPreview(context);

	showCameraPreview();
    }

    @Override
    protected void onPause() {
	super.onPause();

	if (null != camera) {
	    preview.setCamera(null);
	    camera.release();
	    camera = null;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();
	this.camera = Camera.open();
	preview.setCamera(camera);
    }
}
