/*
 * Starts a silent Facebook sync and, unless the user turned it off, first shows a "syncing"
 * notification whose tap opens the contact list. One lazily created instance is returned by
 * getInstance.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.view.main.contact.ContactListActivity;

public class SyncNotificationHelper {

	private static SyncNotificationHelper instance = null;
	
	private SyncNotificationHelper(){
	
	}
	
	/**
	 * Retourne une instance de la classe
	 * Création si besoin
	 * @return SyncNotificationHelper
	 */
	public static SyncNotificationHelper getInstance(){
		if(instance == null){
			instance = new SyncNotificationHelper();
		}
		return instance;
	}
	
	
	/**
	 * Démarre une synchronisation silencieuse
	 * <p>
	 * Synchronise les contacts qui possèdent des données Facebook
	 * @param context Le contexte
	 */
	public void showSyncNotification(final Context context){
		
		// The preference defaults to true, so the notification appears unless it was switched off.
		boolean notifIcon = PreferenceManager.getDefaultSharedPreferences(context).getBoolean ("pFacebookSyncNotif", true);
		final NotificationManager  notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Stays null when the preference is off, and that null is what silentSync receives.
		Notification  notification = null;
		
		if (notifIcon) {

			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = context.getString(R.string.facebookSyncing);
			long when = System.currentTimeMillis();
			notification = new Notification(icon, tickerText, when);

			CharSequence contentTitle = context.getString(R.string.app_name);
			CharSequence contentText = context.getString(R.string.facebookSyncing);
			Intent notificationIntent = new Intent(context, ContactListActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			// Posted under id 1, the same id the sync task updates and cancels.
			notificationManager.notify(1, notification);
		}
		// The sync runs whether or not a notification was shown. Any exception is only printed, so
		// the caller never sees a failure.
		try {
			FacebookApi.silentSync(context, notificationManager, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
