package com.welvono.fsci.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.storage.AppUtils;
import com.welvono.fsci.model.ContactEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** Recording a clip for a contact; it becomes the contact's video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class RecordVideoActivityTest {

	private Phone phone;
	private ContactEntity contact;
	private Activity recorder;

	@Before
	public void openTheRecorderForAContact() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		contact = ContactCache.findContactById(phone.app, phone.addContact("Anna Berg", "5551234", null));
		Intent intent = new Intent(phone.app, RecordVideoActivity.class);
		intent.putExtra(BundleKeys.bundleContactKey, contact);
		recorder = phone.launch(intent);
	}

	@Test
	public void recordThenSaveKeepsTheClipAsTheContactsVideo() throws Exception {
		assertTrue(phone.tap("ButtonAnswer", false));
		assertTrue(phone.tap("ButtonAnswer", false));

		assertTrue(recorder.isFinishing());
		String clip = AppUtils.getRecordVideoFileName(phone.app, contact, true);
		assertTrue(new File(clip).exists());
		assertEquals(clip, contact.getVideoFileName(phone.app));
		assertTrue(contact.hasVideoFile(phone.app));
	}

	@Test
	public void cancelWhileRecordingGoesBackToRecordMode() throws Exception {
		assertTrue(phone.tap("ButtonAnswer", false));
		assertTrue(phone.tap("ButtonCancel", false));
		assertFalse(recorder.isFinishing());

		assertTrue(phone.tap("ButtonAnswer", false));
		assertTrue(phone.tap("ButtonAnswer", false));
		assertTrue(recorder.isFinishing());
		assertTrue(contact.hasVideoFile(phone.app));
	}
}
