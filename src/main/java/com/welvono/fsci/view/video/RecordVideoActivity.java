/*
 * Records a video for one contact with a CameraPreview2 inside a frame layout, using two buttons
 * whose roles switch between modes. In record mode, the answer button starts the recorder and the
 * cancel button closes the activity. In save mode, the answer button stops recording, moves the
 * temporary output to the contact's video file name and stores that path under pVideoPath, while
 * cancel stops recording and returns to record mode. The camera is opened in onResume and released
 * in onPause.
 */
package com.welvono.fsci.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ContactPreferenceService;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.Group;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.view.camera.AbstractTakePictureActivity;
import com.welvono.fsci.view.camera.CameraPreview2;

import java.io.File;
import java.io.IOException;

public class RecordVideoActivity extends AbstractTakePictureActivity {

	private ImageButton buttonAnswer;
	private ImageButton buttonCancel;
	private FrameLayout frameId;
	int h;
	Camera mCamera;
	ContactEntity pid;
	private File tempFile;
	int w;
	Bitmap resBitmap = null;
	private CameraPreview2 mPreview;

	private final View.OnClickListener onCancelActivity = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private final View.OnClickListener onRecord = new View.OnClickListener() {
		public void onClick(View v) {
			onTakePicture();
		}
	};

	private final View.OnClickListener onSave = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				mPreview.getMediaRecorder().stop();
				String resVideo = AppUtils.getRecordVideoFileName(RecordVideoActivity.this,
						pid, true);
				
				FsciLog.logDebug("sauve video " +resVideo + "/" + pid);

				File out = new File(resVideo);

				// renameTo reports failure only by returning false, so a failure is turned into an
				// exception to reach the error toast; the activity finishes whether or not saving
				// worked.
				if (!tempFile.renameTo(out)) {
					throw new IOException(resVideo);
				}

				ContactPreferenceService.setString(RecordVideoActivity.this,pid,
						"pVideoPath", resVideo);
			} catch (Exception e) {
				Toast.makeText(RecordVideoActivity.this,
						getString(R.string.errorSaving), Toast.LENGTH_LONG)
						.show();
			}
			finish();
		}
	};

	private final View.OnClickListener onCancel = new View.OnClickListener() {
		public void onClick(View v) {
			// The preview is removed before gotoTakePictureMode adds it back at index 0, because a
			// view that already has a parent cannot be added again.
			mPreview.getMediaRecorder().stop();
			frameId.removeView(mPreview);
			gotoTakePictureMode();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onrecordvideo);
		try {
			Bundle b = getIntent().getExtras();
			// Any failure reading the contact from the extras, including missing extras, falls
			// back to the unknown contact.
			pid = (MiniContact) b.get(BundleKeys.bundleContactKey);
		} catch (Exception e) {
			pid = Group.getUnknownContact(this);
		}
		frameId = (FrameLayout) findViewById(R.id.frameId);
		buttonAnswer = (ImageButton) findViewById(R.id.ButtonAnswer);
		buttonCancel = (ImageButton) findViewById(R.id.ButtonCancel);

		mPreview = new CameraPreview2(this);

		mPreview.setPrepareMediaRecorder(true);
		
		// Adds the preview for the first time and wires the buttons for record mode.
		gotoTakePictureMode();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// The side views share the width left by a centered strip whose width is the screen height
		// squared over the screen width. The multiplication and division are done in integers, so
		// on an 800x480 screen destW is 288 and each side is 256 pixels.
		float destW = screenHeight * screenHeight / screenWidth;
		int sideWidth = (int) ((screenWidth - destW) / 2);

		View v = findViewById(R.id.LeftView);
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = sideWidth;
		v.setLayoutParams(lp);

		v = findViewById(R.id.RightView);
		lp = v.getLayoutParams();
		lp.width = sideWidth;
		v.setLayoutParams(lp);
	}

	private void gotoTakePictureMode() {

		frameId.addView(mPreview, 0);
		buttonAnswer.setOnClickListener(onRecord);
		buttonCancel.setImageDrawable(getResources().getDrawable(
				R.drawable.cancel_land));
		buttonCancel.setOnClickListener(onCancelActivity);
		buttonAnswer.setImageDrawable(getResources().getDrawable(
				R.drawable.record_land));
	}

	protected void onTakePicture() {
		
		mPreview.getMediaRecorder().start();
		// The output file is fetched after the recorder starts; onSave later renames it.
		tempFile = mPreview.getOutputFile();

		gotoSaveMode();
	}

	private void gotoSaveMode() {
		buttonCancel.setImageDrawable(getResources().getDrawable(
				R.drawable.cancel_land));
		buttonCancel.setOnClickListener(onCancel);
		buttonAnswer.setOnClickListener(onSave);
		buttonAnswer.setImageDrawable(getResources()
				.getDrawable(R.drawable.save_land));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The camera is opened on every resume and handed to the preview; onPause clears the
		// preview's reference and releases it.
		mCamera = Camera.open();
		mPreview.setCamera(mCamera);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
	}
}
