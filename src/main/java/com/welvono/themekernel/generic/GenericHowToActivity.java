/*
 * Tries to open a theme menu through an implicit intent action, falls back to a store details page
 * if that fails, and shows a long toast if neither can be started.
 */
package com.welvono.themekernel.generic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class GenericHowToActivity extends Activity {

	public void runFSCIOrMarket() {
		try {
			String action = "com.welvono.fsci.thememenu";
			Intent intent = new Intent(action);
			// startActivity throws ActivityNotFoundException when no activity handles the action,
			// which sends control to the fallback.
			startActivity(intent);
		} catch (Exception e1) {
			try {
				String url = "market://details?id=com.renvalix.fsci&referrer=utm_source%3Dtheme%26utm_medium%3Dapp%26utm_campaign%3Dtheme";
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(marketIntent);
			} catch (Exception e2) {
				Toast toast = Toast.makeText(GenericHowToActivity.this, "Please download Full Screen Caller ID", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
}
