package com.welvono.fsci.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.welvono.fsci.Phone;
import com.welvono.fsci.controller.service.ServiceLauncher;
import com.welvono.fsci.view.FSCIWidgetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The status notification and the home-screen widget's power toggle. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		phone.addContact("Alice Martin", "5551234", null);
	}

	private Notification status() {
		return phone.foregroundNotifications().isEmpty() ? null : phone.foregroundNotifications().get(0);
	}

	@Test
	public void statusNotificationFollowsItsSettingAndThePowerState() {
		ServiceLauncher.start(phone.app);
		phone.settle();
		assertNull(status());

		PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pNotification2", true).commit();
		ServiceLauncher.start(phone.app);
		phone.settle();
		assertEquals("The call screen is on", String.valueOf(status().extras.getCharSequence(Notification.EXTRA_TEXT)));

		PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pRunOnStartup", false).commit();
		ServiceLauncher.start(phone.app);
		phone.settle();
		assertEquals("The call screen is off", String.valueOf(status().extras.getCharSequence(Notification.EXTRA_TEXT)));

		PreferenceManager.getDefaultSharedPreferences(phone.app).edit().putBoolean("pNotification2", false).commit();
		ServiceLauncher.start(phone.app);
		phone.settle();
		assertNull(status());
	}

	@Test
	public void widgetTapTurnsTheCallScreenOffAndRedraws() {
		int id = shadowOf(AppWidgetManager.getInstance(phone.app)).createWidget(FSCIWidgetActivity.class, com.renvalix.fsci.R.layout.widget_on);
		phone.broadcast(new Intent(FSCIWidgetActivity.clickAction).setClass(phone.app, FSCIWidgetActivity.class));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(phone.app).getBoolean("pRunOnStartup", true));
		assertTrue(ShadowToast.shownToastCount() > 0);
		android.widget.ImageButton button = shadowOf(AppWidgetManager.getInstance(phone.app)).getViewFor(id)
				.findViewById(com.renvalix.fsci.R.id.imageButton1);
		assertEquals(com.renvalix.fsci.R.drawable.widget_off, shadowOf(button.getDrawable()).getCreatedFromResId());

		phone.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNull(phone.topOverlay());
	}

}
