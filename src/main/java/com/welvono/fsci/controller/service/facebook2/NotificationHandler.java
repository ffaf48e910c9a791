/*
 * Session listener for silentSync. Code 3 starts a FacebookSyncTask thread with the access token
 * from message.obj. Any other code cancels the notification with id 1, but only when a
 * notification was passed to the constructor.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class NotificationHandler extends Handler {
	final Context context;
	final Notification notification;
	final NotificationManager notificationManager;

	NotificationHandler(Context context, Notification notification, NotificationManager notificationManager) {
		this.context = context;
		this.notification = notification;
		this.notificationManager = notificationManager;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 3) {
			String fqlQuery = (String) message.obj;
			FacebookSyncTask task = new FacebookSyncTask(this, fqlQuery);
			(new Thread(task)).start();
		} else {
			if (notification != null) {
				notificationManager.cancel(1);
			}
		}
	}

}
