/*
 * Keeps the foreground notification in step with the notification preference. It sends
 * NotificationLocalService a start request whose "EXTRA_START" extra says whether to show or hide
 * it, then asks app widgets to refresh.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.Intent;

public class NotificationService {
	
	private static final int FSCI_NOTIFICATION_ID = 1;
	
	public static void updateNotification(Context context) {
		// check running or not an send the correct notification
        if (PreferenceService.isNotification(context) )
        	showNotification(context);
        else
        	hideNotification(context);
        
        updateMyWidgets(context);
	}

    @SuppressWarnings("deprecation")
	static void showNotification(Context context) {
    	Intent intent = new Intent(context, NotificationLocalService.class);
    	intent.putExtra("EXTRA_START", true);
    	context.startService(intent);
    }

    static void hideNotification(Context context) {
    	// Hiding also goes through startService, so the service is started if it was not running
    	// and then drops its foreground notification.
    	Intent intent = new Intent(context, NotificationLocalService.class);
    	intent.putExtra("EXTRA_START", false);
    	context.startService(intent);
    }
    
    
    public static void updateMyWidgets(Context context){
    	 // The broadcast names only the widget update action, with no target component or widget
    	 // ids.
    	 Intent updateIntent = new Intent();
    	 updateIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE"); 
    	 context.sendBroadcast(updateIntent);
    }
}
