package com.welvono.fsci.controller.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.welvono.fsci.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The licence callback's answers to the handler that shows or hides the ads. */
@RunWith(RobolectricTestRunner.class)
public class LeCallbackTest {
	@Test
	public void allowAndErrorSendZeroDontAllowSendsOne() {
		Phone phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		final List<Integer> got = new ArrayList<>();
		LeCallback callback = new LeCallback(phone.app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		});
		callback.allow();
		callback.dontAllow();
		callback.applicationError(LicenseCheckerCallback.ApplicationErrorCode.CHECK_IN_PROGRESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(0, 1, 0), got);

		// without a handler the answers go nowhere
		LeCallback silent = new LeCallback(phone.app, null);
		silent.allow();
		silent.dontAllow();
		silent.applicationError(LicenseCheckerCallback.ApplicationErrorCode.CHECK_IN_PROGRESS);
	}
}
