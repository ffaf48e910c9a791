/*
 * Starts a silent Facebook picture sync, showing an optional status notification first. The
 * singleton accessor and private constructor exist, but sync is static and uses no instance state.
 * sync reads a preference to decide whether to post the notification, then passes the notification
 * manager and the notification, which may be null, to FacebookService.silentSync.
 */
package com.welvono.facebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.kernel.ui.Main;

public class FacebookSyncService {
    private static FacebookSyncService instance = null;
    public static FacebookSyncService getInstance(){
      if(instance == null){
        instance = new FacebookSyncService();
      }
     return instance;
    }
    private FacebookSyncService(){
   
    }
    public static void sync(Context context){
    	Notification notification = null;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The notification is shown unless the user has turned this preference off; it defaults to
		// on.
		boolean fbsync_notif = preferences.getBoolean("pFacebookSyncNotif", true);
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (fbsync_notif){
			int icon = R.drawable.icon_facebook;
	        CharSequence tickerText = context.getString(R.string.starting_sync);
	        long when = System.currentTimeMillis();

	        notification = new Notification(icon, tickerText, when);

	        // The PendingIntent to launch our activity if the user selects this
	        // notification
	        CharSequence contentTitle = context.getString(R.string.app_name);
	        CharSequence contentText = context.getString(R.string.starting_sync);
	        Intent notificationIntent = new Intent(context, Main.class);
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
	                notificationIntent, 0);

	        notification.setLatestEventInfo(context, contentTitle, contentText,
	                contentIntent);
	        // Posted with id 1, so a later notify with the same id replaces it.
	        notificationManager.notify(1, notification);
		}
		// Exceptions from the sync are printed and swallowed, so sync returns normally to its
		// caller even when the sync fails.
		try {
        	// notification is null here when the preference is off.
        	FacebookService.getInstance().silentSync(context,notificationManager, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

}
