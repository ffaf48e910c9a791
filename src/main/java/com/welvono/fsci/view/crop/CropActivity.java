/*
 * Lets the user move, zoom and rotate a contact's picture and save it as a tall image and,
 * optionally, a wide one. onCreate either starts a background load (ImageLoadThread posting to
 * ImageLoadHandler) or, when the activity is rebuilt after a configuration change, restores the
 * retained CropDataObject into the CropView. The settings for each orientation live in cropData.
 * onRetainNonConfigurationInstance stores the live view under originalOrientation before the
 * rebuild, and SaveBitmapTask stores it again before rendering. Saving runs SaveBitmapTask on a
 * worker thread, which reports to SaveResultHandler on the UI thread; createCropTask lets
 * subclasses decide what follows a successful save.
 */
package com.welvono.fsci.view.crop;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@TargetApi(Build.VERSION_CODES.FROYO)
public class CropActivity extends SherlockActivity {
    /**
     * Read from the bundleContactKey extra, or the group's unknown contact when the intent has no
     * extras; its file paths decide where SaveBitmapTask writes.
     */
    ContactEntity contact;
    /**
     * The requested orientation captured at the end of onCreate; it names the cropData slot that
     * the live view settings are stored under.
     */
    int originalOrientation;
    CropView cropView;
    /**
     * Only ImageLoadHandler sets this, once the background load delivers a bitmap.
     */
    boolean bitmapLoaded;
    /**
     * The picture's source as given to this activity (intent data or the "INTENT_URL" extra);
     * CropPortraitActivity hands them on to the landscape step.
     */
    Uri imageUri = null;
    String imageUrl = null;
    // Crop settings kept separately for portrait (p_) and landscape (l_)
    @Getter
    @Setter
    @NoArgsConstructor
    @EqualsAndHashCode
    @ToString
    static class CropDataObject {
        private float p_dx;
        private float p_dy;
        private float p_zoom;
        private float p_angle;
        /**
         * Boxed, so they stay null until storeCropState fills this slot, while the primitive
         * fields above default to 0.
         */
        private Float p_minZoom;
        private Float p_maxZoom;

        private float l_dx;
        private float l_dy;
        private float l_zoom;
        private float l_angle;
        private Float l_minZoom;
        private Float l_maxZoom;

        /**
         * The bitmap being cropped, kept here so it survives the activity being rebuilt on
         * rotation.
         */
        private Bitmap bitmap;

        /**
         * Set only when the activity is rebuilt in a non-portrait requested orientation; nothing
         * here clears it, so once set, every later save also writes the wide image.
         */
        private boolean saveLandscape;

    }
    /**
     * Replaced by the retained instance in onCreate after a configuration change; otherwise every
     * field starts at its default.
     */
    CropDataObject cropData = new CropDataObject();

    /**
     * Turns one-finger drags into view translation by passing the scroll distances straight to
     * CropView.
     */
    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            getCropView().translateBy(distanceX, distanceY);
            return true;
        }
    }

    /**
     * Forwards pinch gestures to CropView; an instance is created only on SDK 8 and later.
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            getCropView().applyScale(detector);
            return true;
        }
    }

    /**
     * Stays null below SDK 8, which onTouchEvent checks before using it.
     */
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    private void startAsyncLoad() {
        // The handler is created here on the UI thread, so the load thread's messages are handled
        // there.
        ImageLoadHandler handler = new ImageLoadHandler(this);
		new ImageLoadThread(this, handler).start();

    }

    // Copies the current view settings into the slot of the given orientation
    void storeCropState(int orientation) {

        // Any other value, including an unspecified orientation, goes to the landscape slot.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            cropData.setP_angle(cropView.getAngle());
            cropData.setP_zoom(cropView.getZoom());
            cropData.setP_dx(cropView.getDx());
            cropData.setP_dy(cropView.getDy());
            cropData.setP_maxZoom(cropView.getMaxZoom());
            cropData.setP_minZoom(cropView.getMinZoom());
        } else {
            cropData.setL_angle(cropView.getAngle());
            cropData.setL_zoom(cropView.getZoom());
            cropData.setL_dx(cropView.getDx());
            cropData.setL_dy(cropView.getDy());
            cropData.setL_maxZoom(cropView.getMaxZoom());
            cropData.setL_minZoom(cropView.getMinZoom());
        }
        // The bitmap is stored whatever the orientation, because both slots share it.
        cropData.setBitmap(cropView.getBitmap());
    }

    /**
     * Decodes the whole image without subsampling and replaces the view's bitmap; a null decode
     * becomes an exception so the caller can report it.
     */
    private void loadBitmapFromUri(Uri uri) throws Exception {
        InputStream in = getContentResolver().openInputStream(uri);
        Bitmap b;
        try {
            b = BitmapFactory.decodeStream(in);
        } finally {
            closeQuietly(in);
        }
        if (b == null)
            throw new Exception();
        getCropView().setBitmap(b, true);
    }

    private SeekBar getSeekBar() {
        return (SeekBar) findViewById(R.id.seekBar);
    }

    final ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.progressBar);
    }

    CropView getCropView() {
        return (CropView) findViewById(R.id.cropView);
    }

    /**
     * Shows a progress dialog, then renders and writes the pictures on a separate thread;
     * SaveResultHandler later dismisses the dialog and ends the activity.
     */
    private void saveCroppedImage() {
        ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.progressSavePicture), getString(R.string.progressSavePicturePortrait));

        dialog.setIndeterminate(true);
        dialog.show();

        SaveResultHandler resultHandler = new SaveResultHandler(this, dialog);
        SaveBitmapTask saveTask = new SaveBitmapTask(this, resultHandler);

        (new Thread(saveTask)).start();
    }

    /**
     * A requested orientation other than portrait, including unspecified, switches to portrait; if
     * the activity is recreated, onRetainNonConfigurationInstance carries the old orientation's
     * settings across.
     */
    private void toggleOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void rotateImage() {
        cropView.rotate();
    }

    /**
     * Hands the current bitmap to an external editor as a full-quality PNG and waits under request
     * code 0, which onActivityResult decodes back into the view. Any failure, including no
     * activity answering the action, opens MissingAviaryActivity instead.
     */
    private void editWithAviary() {
        try {
            Intent it = new Intent("com.welvono.fsci.aviary");
            String filePath = AppUtils.getDataDirectory(this)
                    + "/image.png";

            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                cropView.getBitmap().compress(CompressFormat.PNG, 100, fos);
            } finally {
                closeQuietly(fos);
            }

            it.putExtra("uri", Uri.fromFile(new File(filePath)).toString());
            startActivityForResult(it, 0);

        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(this, MissingAviaryActivity.class));

        }
    }

    /**
     * Applies the l_ slot to the view. SaveBitmapTask calls this before rendering the wide image.
     */
    public void sendPortraitDataToCropView(CropDataObject bag) {
        cropView.setAngle(bag.getL_angle());
        cropView.setZoom(bag.getL_zoom());
        cropView.setDx(bag.getL_dx());
        cropView.setDy(bag.getL_dy());

        // Applied after the position; these can be null while the l_ slot has never been stored.
        cropView.setMinZoom(bag.getL_minZoom());
        cropView.setMaxZoom(bag.getL_maxZoom());
    }

    /**
     * Applies the p_ slot to the view. SaveBitmapTask calls this before rendering the tall image.
     */
    public void sendLandscapeDataToCropView(CropDataObject bag) {
        cropView.setAngle(bag.getP_angle());
        cropView.setZoom(bag.getP_zoom());
        cropView.setDx(bag.getP_dx());
        cropView.setDy(bag.getP_dy());

        cropView.setMinZoom(bag.getP_minZoom());
        cropView.setMaxZoom(bag.getP_maxZoom());
    }

    /**
     * The step run on the UI thread once the picture is saved, or null to return RESULT_OK to the
     * caller. The two-step crop (CropPortraitActivity, CropLandscapeActivity) returns its own.
     */
    protected Runnable createCropTask() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 (the editor) is handled. A missing result intent or an image that
        // fails to decode ends in the catch, which shows the toast.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                try {
                    loadBitmapFromUri(data.getData());
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.cropFXErr),
                            Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contact = (ContactEntity) extras.get(BundleKeys.bundleContactKey);
        } else {
            contact = Group.getUnknownContact(this);
        }
        imageUri = getIntent().getData();
        imageUrl = getIntent().getStringExtra("INTENT_URL");

        // The overlay action bar and the fullscreen flag have to be in place before
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_black));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        setContentView(R.layout.crop_layout);
        // With multitouch on SDK 8 and later, pinch input through ScaleGestureDetector is
        // available, so the seek bar is hidden; it is still wired to the view below.
        if (getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch") &&
                AppUtils.getSdkVersion() >= 8) {
            getSeekBar().setVisibility(View.GONE);
        }

        // Non-null only when the activity is rebuilt after a configuration change, holding what
        // onRetainNonConfigurationInstance returned.
        CropDataObject savedData = (CropDataObject) getLastNonConfigurationInstance();
        cropView = getCropView();
        if (savedData == null) {
            // The action bar stays hidden until ImageLoadHandler shows it after a successful load.
            getSupportActionBar().hide();
            startAsyncLoad();
        } else {
            getProgressBar().setVisibility(View.GONE);
            cropData = savedData;
            // Example: after a toggle from portrait to landscape, the old instance has just stored
            // the p_ slot, and the new landscape instance applies the l_ slot and marks the wide
            // image for saving.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                sendLandscapeDataToCropView(savedData);
            } else {
                cropData.setSaveLandscape(true);
                sendPortraitDataToCropView(savedData);
            }
            cropView.setBitmap(savedData.getBitmap(), false);
        }

        if (getSeekBar() != null) {
            cropView.setSeekBar(getSeekBar());
            getSeekBar().setOnSeekBarChangeListener(cropView);
        }

        // ScaleGestureDetector needs API 8, so older platforms get drag input only.
        if (AppUtils.getSdkVersion() >= 8)
            scaleDetector = new ScaleGestureDetector(this,
                    new ScaleListener());
        gestureDetector = new GestureDetector(this, new GestureListener());

        // Read after any restore, so it names the orientation this instance shows and the slot its
        // settings will be stored under.
        originalOrientation = getRequestedOrientation();
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        MenuItem mi;
        // Item ids 0 to 3 are the cases matched in onOptionsItemSelected.
        mi = menu.add(0, 0, 0, R.string.action_rotate);
        mi.setIcon(R.drawable.ic_action_rotate);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mi = menu.add(0, 1, 0, R.string.action_fx);
        mi.setIcon(R.drawable.ic_action_fx);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mi = menu.add(0, 2, 0, R.string.action_change_orientation);
        mi.setIcon(R.drawable.ic_action_orientation);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        mi = menu.add(0, 3, 0, R.string.action_save);

        mi.setIcon(R.drawable.ic_action_save);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean response;
        switch (item.getItemId()) {

            case 0:
                rotateImage();
                response = true;
                break;
            case 1:
                editWithAviary();
                response = true;
                break;
            case 2:
                toggleOrientation();
                response = true;
                break;
            case 3:
                saveCroppedImage();
                response = true;
                break;
            // The home button, enabled as up in onCreate, closes the crop without setting a
            // result, which leaves the default canceled result.
            case android.R.id.home:
                finish();
                response = true;
                break;
            default:
                response = false;
                break;
        }
        return response;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Stores under the orientation this instance was created in, not the one it is switching
        // to, so each slot keeps the edits made while it was shown.
        storeCropState(this.originalOrientation);
        return cropData;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (scaleDetector != null)
            scaleDetector.onTouchEvent(me);
        gestureDetector.onTouchEvent(me);
        // Both detectors see every event, and the method always returns false.
        return false;
    }

    // Decodes the image subsampled so that it roughly fits the given size
    public static Bitmap decodeScaledBitmap(Context context, Uri data,
                                            ContentResolver cr, int wdith, int height)
            throws FileNotFoundException {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only reads the image dimensions into opts and allocates no pixels.
        opts.inJustDecodeBounds = true;
        InputStream boundsIn = cr.openInputStream(data);
        try {
            BitmapFactory.decodeStream(boundsIn, null, opts);
        } finally {
            closeQuietly(boundsIn);
        }

        // A fresh stream is opened because the first pass consumed the previous one; the sample
        // size is computed from the larger of the two requested sides.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = AppUtils.calculateInSampleSize(opts,
                Math.max(wdith, height), true);
        InputStream in = cr.openInputStream(data);
        Bitmap res;
        try {
            res = BitmapFactory.decodeStream(in, null,
                    opts);
        } finally {
            closeQuietly(in);
        }

        return res;
    }

    /**
     * Tolerates null and only logs an IOException, so a close in a finally block never replaces
     * the exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
