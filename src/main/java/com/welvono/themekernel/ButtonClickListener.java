package com.welvono.themekernel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The run button of MainActivity, shown when no host app is installed: it opens the host's theme
 * menu where one answers, else the host's store page (as GenericHowToActivity.runFSCIOrMarket).
 */
final class ButtonClickListener implements View.OnClickListener {
	private final Activity activity;

	ButtonClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		try {
			activity.startActivity(new Intent("com.welvono.fsci.thememenu"));
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renvalix.fsci&referrer=theme")));
		}
	}
}
