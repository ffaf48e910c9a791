/*
 * Starts a background Facebook picture sync, optionally showing a progress notification first.
 * runSync reads the pFacebookSyncNotif preference, default true; when it is on, a notification is
 * posted under FBSYNCID and both the manager and that notification go to FacebookApi.silentSync,
 * otherwise the notification passed is null. Instances come only from the lazily created
 * singleton.
 */
package com.welvono.fsci.controller.service.facebook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.facebook2.FacebookApi;
import com.welvono.fsci.view.main.contact.ContactListActivity;

public class FacebookSyncService {
	/**
	 * Id shared with FacebookSyncTask, which updates and cancels the same notification.
	 */
	static final int FBSYNCID = 1;

	public static final int REQUEST_CODE = 1236654;
	private static FacebookSyncService mInstance = null;
	private FacebookSyncService() {
	}

	/**
	 * Errors thrown while starting the sync are printed and not rethrown, so callers get no
	 * failure signal.
	 */
	public void runSync(Context mContext) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		boolean pFacebookSyncNotif = prefs.getBoolean("pFacebookSyncNotif", true);
		Notification notification = null;
		NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		if (pFacebookSyncNotif) {
			int icon = R.drawable.ic_launcher;
			long when = System.currentTimeMillis();
			notification = new Notification(icon, mContext.getString(R.string.facebookSyncing), when);

			CharSequence contentTitle = mContext.getString(R.string.app_name);
			CharSequence contentText = mContext.getString(R.string.facebookSyncing);
			Intent notificationIntent = new Intent(mContext, ContactListActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);


			notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
			mgr.notify(FBSYNCID, notification);
		}
		try {
			
			FacebookApi.silentSync(mContext, mgr, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the single instance on first call; the private constructor leaves this as the only
	 * way to get one.
	 */
	public static FacebookSyncService getInstance() {
		if (mInstance == null) {
			mInstance = new FacebookSyncService();
		}
		return mInstance;
	}
}
