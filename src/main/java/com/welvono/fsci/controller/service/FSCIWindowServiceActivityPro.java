/*
 * Shows the caller view twice over: the overlay from the dialog superclass plus a CallActivity
 * that a background thread relaunches each second until hidden. hideView removes the overlay,
 * stops that thread through the finished flag and sends one finish intent to CallActivity. Each
 * new show resets these flags and bumps a generation counter, so threads from older shows stop
 * launching.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.CallPreEvent;
import com.welvono.fsci.model.MissedCallPreEvent;
import com.welvono.fsci.view.CallActivity;

public class FSCIWindowServiceActivityPro extends FSCIWindowServiceDialog implements FSCIWindowService {
    /**
     * Volatile because the relaunch thread reads these while the calling thread writes them.
     */
    private volatile boolean finished;
    private volatile int   showGeneration;
    /**
     * Limits the finish intent to one per show; reset by showActivityByThread.
     */
    private boolean        activityHasBeenHidden;

    @Override
    public void showView(Context context, boolean preview, MissedCallPreEvent mcpe) {
        showActivityByThread(context);
        super.showView(context, preview, mcpe);
    }


    @Override
    public void showView(Context context, boolean preview, CallPreEvent cpe) {
        // Cleared before a call is shown; the missed-call path does not do this.
        CallActivity.setGActivity(null);
        showActivityByThread(context);
        super.showView(context, preview, cpe);
    }


    /**
     * Relaunches CallActivity once a second, at most 10 times (about 10 s), until hideView sets
     * finished or a later show starts a newer thread. The flag is checked again after each sleep, so a hide during the wait prevents
     * that launch.
     */
    private void showActivityByThread(final Context context) {
        activityHasBeenHidden = false;
        finished = false;
        final int generation = ++showGeneration;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, CallActivity.class);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Tells CallActivity to start; hideActivity sends the same intent with
                // CALLACTIVITY_FINISH instead.
                intent.putExtra("CALLACTIVITY_ACTION", "CALLACTIVITY_START");

                // Start the activity again every second until the view is hidden, at most 10 times
                for (int i = 0; i < 10; i++) {
                    // Once stopped or superseded, the remaining iterations skip the sleep, so the
                    // thread ends at once.
                    if (!finished && generation == showGeneration) {
                        SystemClock.sleep(1000);
                        if (!finished && generation == showGeneration) {
                            LOG.i("startActivity (CallActivity)");
                            context.startActivity(intent);
                        }
                    }
                }
            }
        };

        Thread t = new Thread(r);
        t.start();
    }

    @Override
    public void hideView(Context mContext) {
        super.hideView(mContext);
        // Stops the relaunch thread at its next check.
        finished = true;

        hideActivity(mContext);
    }

    public void hideActivity(Context mContext) {
        if (!activityHasBeenHidden) {
            Intent intent = new Intent(mContext, CallActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("CALLACTIVITY_ACTION", "CALLACTIVITY_FINISH");

            activityHasBeenHidden = true;
            mContext.startActivity(intent);

        }
    }
}
