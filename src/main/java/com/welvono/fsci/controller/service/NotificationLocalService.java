/*
 * Shows or removes an ongoing foreground notification, depending on the "EXTRA_START" extra of
 * each start request (true when absent). The notification text reflects Settings2.isRunOnStartup,
 * and tapping it brings ContactListActivity to the front. The service does not support binding and
 * is not restarted by the system after being killed.
 */
package com.welvono.fsci.controller.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welvono.fsci.R;
import com.welvono.fsci.view.main.contact.ContactListActivity;

/**
 * Keeps a foreground status notification while the feature is shown.
 */
public class NotificationLocalService extends Service {


	/**
	 * Tracks whether startForeground is in effect, so stopForeground is only called once per
	 * start.
	 */
	private boolean foreground = false;

	private void stopForegroundNotification ()
	{
		if (foreground)
		{
			foreground = false;
			stopForeground(true);
		}
	}

	private void startForegroundNotification ()
	{
		foreground = true;
		CharSequence text;
		Notification notification;
		if (Settings2.isRunOnStartup(this))
		{
			text = getText(R.string.notificationStatusOn);
			notification = new Notification(R.drawable.ic_notification, text,
			         System.currentTimeMillis());
		}else{
			text = getText(R.string.notificationStatusOff);
			notification = new Notification(R.drawable.ic_notification, text,
			         System.currentTimeMillis());
		}

		// The PendingIntent to launch our activity if the user selects this notification
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
		         new Intent(this, ContactListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, getText(R.string.notificationStatus),
		               text, contentIntent);

		// FLAG_NO_CLEAR keeps the entry from being removed by the user's clear-all action.
		notification.flags|= Notification.FLAG_NO_CLEAR;

		// The id 1337 identifies this notification. Calling again with the same id replaces the
		// one already shown.
		startForeground(1337, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		stopForegroundNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each request is handled on its own, so repeated show requests just rebuild the
		// notification.
		boolean start = intent.getBooleanExtra("EXTRA_START", true);
		if (start)
		{
			startForegroundNotification();
		}else{
			stopForegroundNotification();
		}
		return START_NOT_STICKY;
	}

}
