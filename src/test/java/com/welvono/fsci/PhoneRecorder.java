package com.welvono.fsci;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The phone's video recorder (Robolectric's own writes nothing): stopping a recording leaves a
 * small clip file at the output path. Registered in src/test/resources/robolectric.properties.
 */
@Implements(MediaRecorder.class)
public class PhoneRecorder extends ShadowMediaRecorder {
	@Implementation
	protected void stop() {
		boolean recording = getState() == STATE_RECORDING;
		super.stop();
		if (recording && getOutputPath() != null) {
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("3gpp clip recorded by the phone stand-in".getBytes("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
