/*
 * Stand-in for the Facebook SDK's login dialog FbDialog (sign-in is a service that is not
 * rebuilt): show() completes the way the dialog does once the user has signed in, a moment later
 * on the main thread, with the values of its redirect: "access_token" from the system property
 * "standin.facebook.token" and "expires_in" from "standin.facebook.expires_in" ("0", never, when
 * unset). Without a token set it ends as a dialog that fails to load, with onError.
 */
package com.welvono.kernel.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class FbDialog {
	private final String url;
	private final Facebook.DialogListener listener;

	public FbDialog(Context context, String url, Facebook.DialogListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String token = System.getProperty("standin.facebook.token");
				if (token == null || token.isEmpty()) {
					// what a WebView reports when it cannot reach the host
					listener.onError(new DialogError("The login page could not be loaded", -2, url));
					return;
				}
				Bundle values = new Bundle();
				values.putString("access_token", token);
				values.putString("expires_in", System.getProperty("standin.facebook.expires_in", "0"));
				listener.onComplete(values);
			}
		});
	}
}
