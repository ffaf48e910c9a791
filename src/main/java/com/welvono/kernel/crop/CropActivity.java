/*
 * Lets the user scale and pan an image in a CropView and save the visible area as a picture named
 * by the "theName" extra. onCreate loads the image from the intent's data URI or from the "url"
 * extra. The validate button starts a background thread that runs run(), which writes the file and
 * posts success or failure back through a Handler created on the UI thread.
 */
package com.welvono.kernel.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.welvono.kernel.tools.Log;
import com.welvono.kernel.tools.Tool;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, Runnable {
	private View.OnClickListener cancelClickListener = new CancelClickListener(this);

	private ProgressDialog progressDialog = null;

	/**
	 * Created in onCreate on the UI thread, so runnables posted from the save thread run there.
	 */
	Handler handler;
	String fileName;

	public void onClick(View view) {
		this.progressDialog = ProgressDialog.show(this, "",
				getText(2131099850), true);
		new Thread(this).start();
	}

	public void onCreate(Bundle icicle) {
		Bundle extras = getIntent().getExtras();
		// Extras are read without a null check, so the launching intent must carry them.
		fileName = extras.getString("theName");
		
		
		handler = new Handler();
		super.onCreate(icicle);
		setContentView(2130903046);
		// scale seek bar
		SeekBar bar = (SeekBar) findViewById(2131296280);
		bar.setOnSeekBarChangeListener(this);
		CropView cropView = (CropView) findViewById(2131296277);
		if (getIntent().getData() != null)
			cropView.setImageUri(getIntent().getData(), getContentResolver());
		else if (extras.getString("url") != null)
			cropView.setImagePath(extras.getString("url"));
		// validate and cancel buttons
	    ((Button) findViewById(2131296281)).setOnClickListener(this);
		((ImageButton) findViewById(2131296279))
				.setOnClickListener(this.cancelClickListener);
	}

	public void onDestroy() {
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		super.onDestroy();
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		CropView cropView = (CropView) findViewById(2131296277);
		// Maps progress to scale linearly: 0 gives 0.1, 45 gives 1.0 and 95 gives 2.0.
		cropView.setScale(0.02F * (progress + 5));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private Runnable successRunnable = new SuccessRunnable(this);

	private Runnable failureRunnable = new FailureRunnable(this);

	public void run() {
		CropView cropView = (CropView) findViewById(2131296277);

		try {
			File createFolderIfnecessary = new File(Tool.getPictureFolder());
			// mkdir creates only the last folder level, and a failure here is only logged; the
			// save below then fails if the folder is absent.
			createFolderIfnecessary.mkdir();
		} catch (Exception e) {
			Log.error("erreur creation reperoitre", e);
		}

		try {
			Log.debug("tentative de sauvegarde pour PID = " + fileName);
			FileOutputStream outStream = new FileOutputStream(new File(
					Tool.getPicturePath(this, fileName, false)));
			try {
				cropView.saveBitmap(outStream);
				outStream.flush();
			} finally {
				outStream.close();
			}
		} catch (Exception e) {
			Log.error("erreur a la sauvegarede de la photo", e);
			this.handler.post(this.failureRunnable);
			return;
		}
		this.handler.post(this.successRunnable);
	}
}
