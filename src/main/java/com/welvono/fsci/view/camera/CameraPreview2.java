/*
 * Hosts a single SurfaceView that shows the camera preview centered at the aspect ratio of a
 * supported preview size, letterboxed rather than stretched, and can also set up a MediaRecorder
 * on the same camera and surface. setCamera stores the camera and its supported sizes and requests
 * layout. onMeasure picks previewSize from those sizes, and onLayout centers the child with it.
 * The surface callbacks attach the preview display, apply previewSize and start the preview, then
 * stop it when the surface goes away. setCamera and setPrepareMediaRecorder must be called before
 * the surface changes, because surfaceChanged reads both.
 */
package com.welvono.fsci.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.welvono.fsci.controller.storage.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * A simple wrapper around a Camera and a SurfaceView that renders a centered preview of the Camera
 * to the surface.
 */
public class CameraPreview2 extends ViewGroup implements SurfaceHolder.Callback {

  /**
   * Tag used for Log output from this view.
   */
  private final String TAG = "Preview";

  SurfaceView surfaceView;
  SurfaceHolder surfaceHolder;

  /**
   * Raw list of Camera.Size objects read from the camera parameters; it stays null until setCamera
   * gets a non-null camera, and onMeasure skips size selection while it is null.
   */
  List supportedPreviewSizes;
  Camera camera;


  private MediaRecorder mediaRecorder;
  private File outputFile;
  private final Context context;

  public CameraPreview2(Context context) {
    super(context);
    this.context = context;

    surfaceView = new SurfaceView(context);
    addView(surfaceView);

    surfaceHolder = surfaceView.getHolder();
    surfaceHolder.addCallback(this);
    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
  }

  /**
   * Chosen in onMeasure and read by onLayout for the aspect ratio and by surfaceChanged as the
   * camera's preview size; it is null until a measure pass runs with the sizes known.
   */
  Size previewSize;

  /**
   * Among sizes whose width/height ratio is within 0.1 of w/h, picks the one whose height is
   * closest to h. If none matches the ratio, the closest height wins whatever its shape, and a
   * null or empty list yields null. Example: for a 1280x720 view (ratio 1.78), 640x480 (1.33) is
   * skipped, 1920x1080 is 360 off in height and 1280x720 is 0 off, so 1280x720 is returned. Ties
   * keep the earlier entry because the comparison is strict.
   */
  private Size chooseOptimalSize(List sizes, int w, int h) {

    final double ASPECT_TOLERANCE = 0.1;
    double targetRatio = (double) w / h;
    if (sizes == null) return null;

    Size optimalSize = null;
    double minDiff = Double.MAX_VALUE;

    int targetHeight = h;

    // Try to find an size match aspect ratio and size
    for (Object sizeO : sizes) {
      Size size = (Size) sizeO;
      double ratio = (double) size.width / size.height;
      if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
      if (Math.abs(size.height - targetHeight) < minDiff) {
        optimalSize = size;
        minDiff = Math.abs(size.height - targetHeight);
      }
    }

    // Cannot find the one match the aspect ratio, ignore the requirement
    if (optimalSize == null) {
      minDiff = Double.MAX_VALUE;
      for (Object sizeO : sizes) {
        Size size = (Size) sizeO;
        if (Math.abs(size.height - targetHeight) < minDiff) {
          optimalSize = size;
          minDiff = Math.abs(size.height - targetHeight);
        }
      }
    }
    return optimalSize;
  }

  /** The file the recorder writes to, once the surface has prepared it. */
  public File getOutputFile() {
    return outputFile;
  }

  public MediaRecorder getMediaRecorder() {
    return mediaRecorder;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // The child is only laid out again when this view's bounds changed; the single child is the
    // SurfaceView added in the constructor.
    if (changed && getChildCount() > 0) {
      final View child = getChildAt(0);

      final int width = r - l;
      final int height = b - t;

      int previewWidth = width;
      int previewHeight = height;
      // With no chosen size yet, the child fills the whole view.
      if (previewSize != null) {
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
      }

      // Center the child SurfaceView within the parent.
      if (width * previewHeight > height * previewWidth) {
        final int scaledChildWidth = previewWidth * height / previewHeight;
        child.layout((width - scaledChildWidth) / 2, 0,
            (width + scaledChildWidth) / 2, height);
      } else {
        final int scaledChildHeight = previewHeight * width / previewWidth;
        child.layout(0, (height - scaledChildHeight) / 2,
            width, (height + scaledChildHeight) / 2);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // We purposely disregard child measurements because act as a
    // wrapper to a SurfaceView that centers the camera preview instead
    // of stretching it.
    final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
    setMeasuredDimension(width, height);

    // The preview size depends on the measured size, so it is chosen again on every measure pass
    // once sizes are known.
    if (supportedPreviewSizes != null) {
      previewSize = chooseOptimalSize(supportedPreviewSizes, width, height);
    }
  }

  public void setCamera(Camera camera) {
    this.camera = camera;
    // A null camera is stored, but the previous size list stays in place.
    if (this.camera != null) {
      supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
      // The new layout pass re-runs onMeasure, which picks previewSize from the new list.
      requestLayout();
    }
  }

  /**
   * When true, the next surfaceChanged builds and prepares a MediaRecorder after starting the
   * preview.
   */
  private boolean prepareMediaRecorder = false;

  public void setPrepareMediaRecorder(boolean prepareMediaRecorder) {
    this.prepareMediaRecorder = prepareMediaRecorder;
  }

  /**
   * Releases the recorder, if there is one, and calls camera.lock() to take back the camera that
   * surfaceChanged handed over with camera.unlock(); does nothing when no recorder exists.
   */
  private void releaseMediaRecorder() {
    if (mediaRecorder != null) {
      mediaRecorder.release();
      mediaRecorder = null;
      camera.lock();
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    // Now that the size is known, set up the camera parameters and begin
    // the preview.
    Camera.Parameters parameters = camera.getParameters();

    // Gives the size chosen in onMeasure to the camera; requestLayout then re-centers the child
    // for it.
    if (parameters != null) parameters.setPreviewSize(previewSize.width, previewSize.height);

    requestLayout();

    // Parameters are applied before startPreview so the preview starts at the chosen size.
    camera.setParameters(parameters);
    camera.startPreview();

    if (prepareMediaRecorder) {
      try {
        // Any earlier recorder is released first, so the camera is locked again before it is
        // unlocked for the new one.
        releaseMediaRecorder();
        mediaRecorder = new MediaRecorder();
        // The camera has to be unlocked before the recorder can use it through setCamera.
        camera.unlock();
        mediaRecorder.setCamera(camera);

        // The calls below follow the order MediaRecorder accepts: sources, then output format,
        // then output file and encoders, then prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        // Recording stops after 30000 ms, or once the file reaches the 10000000-byte limit set
        // below.
        mediaRecorder.setMaxDuration(30000);

        // A fixed file name in the app data directory, so every preparation points at the same
        // file.
        outputFile = new File(AppUtils.getDataDirectory(context), "test2.3gpp");
        mediaRecorder.setOutputFile(outputFile.getPath());

        // Set video encoder and audio encoder.
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);

        // Set the preview output
        mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());

        mediaRecorder.setMaxFileSize(10000000);

        // Prepare configured MediaRecorder
        mediaRecorder.prepare();
      } catch (IllegalStateException ex) {
        // A failed setup releases the recorder and locks the camera again, leaving
        // getMediaRecorder returning null.
        ex.printStackTrace();
        releaseMediaRecorder();
      } catch (IOException ex) {
        ex.printStackTrace();
        releaseMediaRecorder();
      }
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // Tell the camera where to draw the preview.
    try {
      if (camera != null) {
        // The camera draws its preview into this holder; the preview itself starts in
        // surfaceChanged.
        camera.setPreviewDisplay(holder);
      }
    } catch (IOException e) {
      Log.e(TAG, "IOException caused by setPreviewDisplay()", e);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    if (camera != null) {
      // Once the surface is gone the preview has nowhere to draw, so it is stopped here.
      camera.stopPreview();
    }
  }

}
