/*
 * Starts or stops NotificationLocalService to match the notification preference, then broadcasts a
 * widget refresh.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.Intent;

public class ServiceLauncher {

	public static void start(Context context) {
		if (Settings2.isNotificationEnabled(context))
			startNotificationService(context);
		else
			stopNotificationService(context);

		sendWidgetUpdate(context);
	}

	static void startNotificationService(Context context) {
		// Start and stop both go through startService and differ only in the EXTRA_START flag, so
		// the service receives the request either way.
		Intent requestUpdate = new Intent(context, NotificationLocalService.class);
		requestUpdate.putExtra("EXTRA_START", true);
		context.startService(requestUpdate);
	}

	static void stopNotificationService(Context context) {
		Intent requestUpdate = new Intent(context, NotificationLocalService.class);
		requestUpdate.putExtra("EXTRA_START", false);
		context.startService(requestUpdate);
	}

	public static void sendWidgetUpdate(Context context) {
		// The broadcast carries only the standard widget-update action, with no target component
		// and no widget ids.
		Intent updateWidgetIntent = new Intent();
		updateWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
		context.sendBroadcast(updateWidgetIntent);
	}
}
