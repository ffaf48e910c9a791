/*
 * Runs a picture-cropping screen for the contact passed in the launching extras. A CropView shows
 * a bitmap that the user moves, zooms and rotates, and menu items rotate it, switch the screen
 * orientation, hand it to an external editor or save it on a background thread. A CropState keeps
 * separate portrait and landscape sets of angle, zoom, offset and zoom limits. saveState copies
 * the view into the set matching savedOrientation, and the view is later filled from the set
 * matching the requested orientation.
 */
package com.welvono.fsci.view.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.constants.Constants;
import com.welvono.fsci.controller.util.AppUtils;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Touch events are fed to both gesture detectors, and their listeners receive this fragment so
 * they can reach the CropView.
 */
public class CropFragment extends Fragment implements android.view.View.OnTouchListener {

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        b(true);

        // The view-building method a reads cropState without a null check, so cropState has to
        // exist before a runs. The image load started below also receives this fragment.
        cropState = new CropState(this);
        ((CropActivity) c()).g().c();

        startImageLoad();
    }

    @Override
    public void m() {
        // This uses savedOrientation, recorded when the view was built, rather than the current
        // request. After a toggle, the values still go into the set that matches the layout on
        // screen.
        saveState(savedOrientation);
        super.m();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing a null parent means the layout is inflated without the container's layout
        // parameters.
        rootView = (ViewGroup) inflater.inflate(R.layout.crop_fragment, null);

        // Retrieve contact
        Bundle extras = c().getIntent().getExtras();
        // Without extras, the default group stands in for the contact.
        if (extras != null) {
            contact = (ContactEntity) extras.get(Constants.ARG_PERSON);
        } else {
            contact = Group.getDefaultGroup(c());
        }

        // The seek bar is hidden only when multitouch is present and the SDK is 8 or later. That
        // is the same SDK check that creates the ScaleGestureDetector below, so pinch zoom
        // replaces the bar.
        if (c().getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch")
                && AppUtils.getSdkVersion() >= 8) {
            getSeekBar().setVisibility(View.GONE);
        }
        getProgressBar().setVisibility(View.GONE);

        // Only an exact portrait request loads the portrait set. Landscape, unspecified or any
        // other value loads the landscape set and marks the state as landscape.
        if (c().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            applyInitialState(cropState);
        } else {
            cropState.setLandscape(true);
            applyStateToView(cropState);
        }

        getCropView().setBitmap(cropState.getBitmap(), false);

        // The seek bar and the CropView are linked in both directions: the view gets the bar and
        // also listens to its changes.
        if (getSeekBar() != null) {
            getCropView().setSeekBar(getSeekBar());
            getSeekBar().setOnSeekBarChangeListener(getCropView());
        }

        if (AppUtils.getSdkVersion() >= 8) {
            // Below SDK 8, scaleDetector stays null, and onTouch checks for that.
            scaleDetector = new ScaleGestureDetector(c(), new CropScaleListener(this));
        }
        gestureDetector = new GestureDetector(c(), new CropGestureListener(this));

        // This is recorded after the view is set up, so it names the orientation whose values are
        // now shown.
        savedOrientation = c().getRequestedOrientation();

        return rootView;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is the one openAviaryEditor uses, so the returned URI is the
                // edited image. A decode failure shows a toast instead of changing the bitmap.
                case 0:
                    try {
                        loadBitmap(data.getData());
                    } catch (Exception ex) {
                        Toast.makeText(c(), a(R.string.cropFXErr), Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
            }
        }
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        inflater.inflate(R.menu.crop, menu);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(motionEvent);
        }
        gestureDetector.onTouchEvent(motionEvent);

        // Returning false leaves the event unconsumed, so it still reaches the view after both
        // detectors have seen it.
        return false;
    }

    @Override
    public boolean a(MenuItem item) {
        // Menu ids that are not listed return false.
        boolean returnValue = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                c().finish();
                returnValue = true;
                break;
            case R.id.crop_action_rotate: {
                rotateImage();
                returnValue = true;
                break;
            }
            case R.id.crop_action_fx: {
                openAviaryEditor();
                returnValue = true;
                break;
            }
            case R.id.crop_action_orientation: {
                toggleOrientation();
                returnValue = true;
                break;
            }
            case R.id.crop_action_save: {
                saveImage();
                returnValue = true;
                break;
            }

        }
        return returnValue;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    private void saveImage() {
        final ProgressDialog pdialog = ProgressDialog.show(c(),
                a(R.string.progressSavePicture), a(R.string.progressSavePicturePortrait));
        pdialog.setIndeterminate(true);
        pdialog.show();

        SaveProgressListener listener = new SaveProgressListener(this, pdialog);
        // Saving runs off the calling thread. The listener holds the dialog so it can report
        // progress when the task finishes.
        new Thread(new SaveTask(this, listener)).start();

    }

    private void toggleOrientation() {
        // Any requested orientation other than portrait switches to portrait.
        if (c().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            c().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            c().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void rotateImage() {
        getCropView().rotate();
    }

    private void openAviaryEditor() {
        try {

            Intent intentMain = new Intent("com.welvono.fsci.aviary");
            // The same file name is used every time, so each call overwrites the previous export.
            String path = AppUtils.getStorageDir(c()) + "/image.png";

            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            getCropView().getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            File image = new File(path);
            Uri imageUri = Uri.fromFile(image);

            String address = imageUri.toString();
            intentMain.putExtra("uri", address);
            // Request code 0 sends the editor's result back to the numbered a(int, int, Intent)
            // method above, which reloads the bitmap.
            a(intentMain, 0);
        } catch (Exception ex) {
            // Any exception while writing the file or dispatching the intent leads to
            // MissingAviaryActivity.
            ex.printStackTrace();
            Intent intentAlt = new Intent(c(), MissingAviaryActivity.class);
            a(intentAlt);
        }
    }

    /**
     * Apply the landscape values of a cropState to the CropView
     *
     * @param cropState the cropState to load
     */
    private void applyStateToView(CropState cropState) {
        getCropView().setAngle(cropState.getLandscapeAngle());
        getCropView().setZoom(cropState.getLandscapeZoom());
        getCropView().setDx(cropState.getLandscapeDx());
        getCropView().setDy(cropState.getLandscapeDy());
        getCropView().setMinZoom(cropState.getLandscapeMinZoom());
        getCropView().setMaxZoom(cropState.getLandscapeMaxZoom());
    }

    /**
     * Apply the portrait values of a cropState to the CropView
     *
     * @param cropState the cropState to load
     */
    private void applyInitialState(CropState cropState) {
        getCropView().setAngle(cropState.getPortraitAngle());
        getCropView().setZoom(cropState.getPortraitZoom());
        getCropView().setDx(cropState.getPortraitDx());
        getCropView().setDy(cropState.getPortraitDy());
        getCropView().setMinZoom(cropState.getPortraitMinZoom());
        getCropView().setMaxZoom(cropState.getPortraitMaxZoom());
    }

    private void saveState(int orientation) {
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            cropState.setPortraitAngle(getCropView().getAngle());
            cropState.setPortraitZoom(getCropView().getZoom());
            cropState.setPortraitDx(getCropView().getDx());
            cropState.setPortraitDy(getCropView().getDy());
            cropState.setPortraitMaxZoom(getCropView().getMaxZoom());
            cropState.setPortraitMinZoom(getCropView().getMinZoom());
        } else {
            cropState.setLandscapeAngle(getCropView().getAngle());
            cropState.setLandscapeZoom(getCropView().getZoom());
            cropState.setLandscapeDx(getCropView().getDx());
            cropState.setLandscapeDy(getCropView().getDy());
            cropState.setLandscapeMaxZoom(getCropView().getMaxZoom());
            cropState.setLandscapeMinZoom(getCropView().getMinZoom());
        }

        // The bitmap is stored whatever the orientation, so both sets share one image.
        cropState.setBitmap(getCropView().getBitmap());

    }

    private void startImageLoad() {
        final ImageLoadListener imageLoadListener = new ImageLoadListener(this);
        new ImageLoadTask(this, imageLoadListener).start();
    }

    private void loadBitmap(Uri selectedImage) {
        InputStream imageStream;
        try {
            imageStream = c().getContentResolver().openInputStream(selectedImage);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            // BitmapFactory.decodeStream returns null for data it cannot decode. Throwing here
            // turns that case into the same failure path as an I/O error.
            if (bitmap == null) {
                throw new Exception();
            }
            getCropView().setBitmap(bitmap, true);
        } catch (Throwable $ex) {
            // The original throwable is rethrown unchanged, not wrapped. The caller's catch of
            // Exception then receives it, but an Error passes through.
            throw sneakyThrow($ex);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables leave without a
     * throws clause. Declaring a return type lets callers write "throw sneakyThrow(...)", which
     * the compiler accepts as ending the method.
     */
    private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each getter looks the view up again in rootView. All of them fail before a has set rootView.
     */
    private SeekBar getSeekBar() {
        return (SeekBar) rootView.findViewById(R.id.seekBar);
    }

    final ProgressBar getProgressBar() {
        return (ProgressBar) rootView.findViewById(R.id.progressBar);
    }

    final CropView getCropView() {
        return (CropView) rootView.findViewById(R.id.cropView);
    }

    // ===========================================================
    // Fields
    // ===========================================================
    private ViewGroup rootView;
    boolean unused;
    ContactEntity contact;
    /**
     * This is set when the view is built and read when state is saved. It keeps the values going
     * into the set for the layout that is shown.
     */
    int savedOrientation;
    /**
     * This is shared with the image-load and save tasks and the listeners, which all receive this
     * fragment.
     */
    CropState cropState;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

}
