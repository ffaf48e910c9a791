/*
 * Home screen widget that toggles the pRunOnStartup preference. Each widget's button sends a
 * broadcast with clickAction back to this provider. onReceive then flips the flag, shows a toast,
 * redraws every widget with the on or off layout, and calls ServiceLauncher.start. Update
 * broadcasts also redraw all widgets.
 */
package com.welvono.fsci.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ServiceLauncher;

public class FSCIWidgetActivity extends AppWidgetProvider {

    public static String clickAction = "WIDGET_CLICK";

    /**
     * Collects every widget id of this provider and redraws them all through onUpdate.
     */
    public void updateWidgets(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context.getPackageName(), FSCIWidgetActivity.class.getName());
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        onUpdate(context, appWidgetManager, allWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TEST", "onReceive");
        super.onReceive(context, intent);
        // super.onReceive has already dispatched update broadcasts to onUpdate, so every widget is
        // drawn again here.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            updateWidgets(context);
        }

        if (intent.getAction().equals(clickAction)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // Flips pRunOnStartup. An unset value counts as true, so the first click turns it off.
            editor.putBoolean("pRunOnStartup", !prefs.getBoolean("pRunOnStartup",
                    true));
            editor.commit();

            // The value is read after commit, so the toast reflects the new setting.
            Toast.makeText(context, prefs.getBoolean("pRunOnStartup", true) ? "全屏来电大头贴已启用" : "全屏来电大头贴已停用", Toast.LENGTH_LONG).show();
            updateWidgets(context);
            // Called after every toggle, whether the flag turned on or off.
            ServiceLauncher.start(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            final Intent launcher = new Intent(context, FSCIWidgetActivity.class);
            launcher.setAction(clickAction);

            // Every widget gets a broadcast PendingIntent for the same intent with request code 0,
            // so all widgets share one click action.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0, launcher, 0);
            RemoteViews views;
            // Picks the layout from the flag, which defaults to true: widget_on when set,
            // widget_off otherwise.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pRunOnStartup",
                    true)) {
                views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_on);
            } else {
                views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_off);
            }
            views.setOnClickPendingIntent(R.id.imageButton1, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
