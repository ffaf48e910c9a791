/*
 * Camera screen with two modes that share the same two image buttons. In preview mode, cancel
 * finishes the activity and record takes a picture. Once PictureTakenHandler has stored
 * capturedBitmap, ShowPreviewRunnable switches to review mode, where cancel returns to the preview
 * and record saves through SaveClickListener. The camera is opened in onResume and released in
 * onPause, so the preview holds a camera only between those two calls.
 */
package com.welvono.fsci.view.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;

@SuppressWarnings("deprecation")
public class TakePictureActivity extends BaseCameraActivity
{
    private ContactEntity contact;

    private Camera camera;
    private CameraPreview2 cameraPreview;
    private FrameLayout previewFrame;
    ImageButton recordButton;
    ImageButton cancelButton;
    ImageView capturedImageView;

    /**
     * Latest processed capture, written by PictureTakenHandler, which recycles the old one, and
     * read by ShowPreviewRunnable and SaveClickListener.
     */
    Bitmap capturedBitmap = null;

    /*
      * Picture taken callback
      */
    private final Camera.PictureCallback pictureCallback = new PictureTakenHandler(this);

    /*
      * Cancel click callback
      */
    private final View.OnClickListener cancelClickListener = new CancelActivityListener(this);

    /*
      * Record click callback
      */
    private final View.OnClickListener recordClickListener = new RecordClickListener(this);

    final View.OnClickListener saveClickListener = new SaveClickListener(this);

    /*
      * Cancel click callback
      */
    final View.OnClickListener cancelPictureClickListener = new CancelButtonListener(this);

    /*
      * Show preview
      */
    final void showPreviewControls()
    {
        // Adding a view that already has a parent throws, so the preview is detached first.
        // Re-adding it at index 0 places it behind the frame's other children.
        if (previewFrame.indexOfChild(cameraPreview) != -1)
        {
            previewFrame.removeView(cameraPreview);
        }

        previewFrame.addView(cameraPreview, 0);

        recordButton.setOnClickListener(recordClickListener);

        cancelButton.setImageDrawable(getResources().getDrawable(R.drawable.cancel));
        recordButton.setImageDrawable(getResources().getDrawable(R.drawable.record));

        cancelButton.setOnClickListener(cancelClickListener);
        capturedImageView.setVisibility(View.GONE);
    }

    /*
      * Show the captured picture
      */
    final void showCapturedImage()
    {
        runOnUiThread(new ShowPreviewRunnable(this));
    }

    /**
     * Take the picture.
     */
    protected void onTakePicture()
    {
        // Only the JPEG callback is passed. The result arrives later in PictureTakenHandler, and
        // this needs the camera opened by onResume.
        camera.takePicture(null, null, pictureCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ontakepicture);

        try
        {
            // An exception here, such as from absent extras, falls back to the unknown contact. A
            // missing key alone returns null and does not reach the catch.
            contact = getIntent().getExtras().getParcelable(BundleKeys.bundleContactKey);
        }
        catch (Exception e)
        {
            contact = Group.getUnknownContact(this);

        }

        previewFrame = (FrameLayout) findViewById(R.id.frameId);

        capturedImageView = (ImageView) findViewById(R.id.ImageViewCaller);

        recordButton = (ImageButton) findViewById(R.id.ButtonAnswer);
        cancelButton = (ImageButton) findViewById(R.id.ButtonCancel);

        cameraPreview = new CameraPreview2(this);

        // This must follow the lookups above, because it uses previewFrame, both buttons,
        // capturedImageView and cameraPreview.
        showPreviewControls();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The null check makes a repeated pause harmless. The preview is detached before release
        // so it is not left holding a released camera.
        if (camera != null)
        {
            cameraPreview.setCamera(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // With no argument, Camera.open opens the first back-facing camera; onPause releases it
        // again.
        camera = Camera.open();
        cameraPreview.setCamera(camera);
    }
}
