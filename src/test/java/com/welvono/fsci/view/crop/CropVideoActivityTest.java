package com.welvono.fsci.view.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.welvono.fsci.Phone;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.video.MyVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The video crop as the editor opens it after a video is picked; its settings reach the call card's reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class CropVideoActivityTest {

	@Test
	public void zoomAndOffsetAreStoredForTheContactAndReadBack() throws Exception {
		Phone phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		ContactEntity contact = ContactCache.findContactById(phone.app, phone.addContact("Anna Berg", "5551234", null));
		Intent intent = new Intent(phone.app, CropVideoActivity.class);
		intent.putExtra(BundleKeys.bundleContactKey, contact);
		intent.putExtra("path", "/sdcard/DCIM/clip.3gp");
		Activity crop = phone.launch(intent);
		MyVideoView video = (MyVideoView) crop.findViewById(R.id.videoView);
		assertTrue(video.isPlaying());

		SeekBar zoom = (SeekBar) crop.findViewById(R.id.SeekBarZoom);
		((SeekBar.OnSeekBarChangeListener) crop).onProgressChanged(zoom, 45, true);
		video.setZoomAndDelta(video.getZoom(), 12f, -30f);
		assertTrue(phone.tap("okid", false));

		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertEquals(0.5f, ContactPreferences.getFloatPref(phone.app, contact, "pVideoZoom", null), 0f);
		assertEquals(12f, ContactPreferences.getFloatPref(phone.app, contact, "pVideoDx", null), 0f);
		assertEquals(-30f, ContactPreferences.getFloatPref(phone.app, contact, "pVideoDy", null), 0f);
	}
}
