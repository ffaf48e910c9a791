/*
 * Shows a call both as the superclass overlay and as a CallActivity. Each show resets the flags
 * and starts an ActivityLauncher thread, which relaunches the activity about once a second, up to
 * ten times, until hide sets started or a newer show supersedes it. hide removes the overlay,
 * stops that loop and sends one finish request per show.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;
import android.content.Intent;

import com.welvono.fsci.model.CallPreEvent2;
import com.welvono.fsci.model.MissedCallPreEvent2;
import com.welvono.fsci.view.CallActivity;

public class ActivityCallDisplay extends OverlayCallDisplay implements CallDisplay {

	/**
	 * Polled by the launcher thread while show and hide run on the caller's thread, hence
	 * volatile.
	 */
	volatile boolean started;
	private boolean hasShown;

	@Override
	public void hide(Context context) {
		super.hide(context);
		started = true;
		finishCallActivity(context);
	}

	private void startCallActivity(Context context) {
		hasShown = false;
		started = false;
		ActivityLauncher launcher = new ActivityLauncher(this, context);
		new Thread(launcher).start();
	}

	@Override
	public void show(Context context, boolean isPreview, CallPreEvent2 event) {
		CallActivity.setCurrent(null);
		startCallActivity(context);		
		super.show(context, isPreview, event);
	}

	@Override
	public void show(Context context, boolean isPreview, MissedCallPreEvent2 pMissedEvent) {
		startCallActivity(context);		
		super.show(context, isPreview, pMissedEvent);
	}

	public void finishCallActivity(Context context) {
		if (!hasShown) {
			Intent intent = new Intent(context, CallActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("CALLACTIVITY_ACTION", "CALLACTIVITY_FINISH");
			hasShown = true;

			context.startActivity(intent);
		}
	}
}
