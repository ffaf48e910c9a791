package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.view.CallActivity;

/**
 * Runs on its own thread because it sleeps. Each of up to ten rounds waits one second and
 * relaunches CallActivity if the display has not started, so retries stop after about ten seconds.
 */
class ActivityLauncher implements Runnable {
	final ActivityCallDisplay owner;
	final Context context;
	// The launcher of the latest show; an earlier one stops once a later show starts its own.
	static volatile ActivityLauncher latest;

	ActivityLauncher(
			ActivityCallDisplay display,
			Context context_) {
		owner = display;
		context = context_;
		latest = this;
	}

	@Override
	public void run() {
		Intent intent = new Intent(context, CallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("CALLACTIVITY_ACTION", "CALLACTIVITY_START");
		
		// Retry launching the activity until the display reports it has started
		for (int i = 0; i < 10; i++) {
			if (!owner.started && latest == this) {
				SystemClock.sleep(1000);
				if (!owner.started && latest == this) {
					FsciLog.logInfo("startActivity (CallActivity)");
					context.startActivity(intent);
				}
			}
		}
	}
}
