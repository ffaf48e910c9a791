/*
 * Drives the Google Analytics tracker through one shared instance. getInstance must run first,
 * because it is the only place the static tracker is fetched. startTracking starts the tracker
 * when the user preference allows it, and every tracker call is wrapped so that exceptions are
 * logged rather than thrown.
 */
package com.welvono.kernel.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.welvono.kernel.tools.LOG;

public class TrackerService {
    private static GoogleAnalyticsTracker tracker = null;

    private static TrackerService instance = null;

    private boolean started = false;

    private TrackerService() {

    }

    public static TrackerService getInstance() {
        if (instance == null) {
            instance = new TrackerService();
            tracker = GoogleAnalyticsTracker.getInstance();
        }
        return instance;
    }

    /**
     * Being static and null-checked, this does nothing until getInstance has fetched the tracker.
     */
    public static void trackPage(String page) {
        try {
            if (tracker != null) {
                tracker.a(page);
            }
        } catch (Exception e) {
            LOG.error("erreur tracker", e);
        }
    }

    public final void stop() {
        try {
            tracker.d();
            dispatch();
        } catch (Exception e) {
            LOG.error("erreur tracker", e);
        }
    }

    public final void startTracking(Context context) {
        try {
            // Analytics is on when the user has never set this preference.
            boolean allowed = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("allowAnalytics",
                    true);
            if (allowed) {
                String googl = null;
                // started is set before the meta-data is read, so it stays true even if that read
                // or tracker.start fails.
                started = true;
                android.content.pm.ApplicationInfo ai;
                try {
                    ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

                    Bundle aBundle = ai.metaData;
                    // If the app declares no meta-data, metaData is null and the resulting
                    // exception is logged by the outer catch.
                    googl = (String) aBundle.get("GOOGLEANALYTICS");
                    tracker.start(googl, context);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            LOG.error("erreur tracker", e);
        }

    }

    public final void dispatch() {
        try {
            // Skipped unless startTracking got past the preference check.
            if (this.started) {
                tracker.b();
            }
        } catch (Exception e) {
            LOG.error("erreur tracker", e);
        }
    }
}
