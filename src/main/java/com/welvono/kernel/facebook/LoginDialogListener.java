package com.welvono.kernel.facebook;

import android.os.Bundle;
import android.webkit.CookieSyncManager;

/**
 * Listens to the login dialog for authorize: on success it keeps the token and its expiry in the
 * session before telling the caller's listener; the other outcomes go to that listener as they
 * are.
 */
class LoginDialogListener implements Facebook.DialogListener {
	private final Facebook facebook;
	private final Facebook.DialogListener listener;

	LoginDialogListener(Facebook facebook, Facebook.DialogListener listener) {
		this.facebook = facebook;
		this.listener = listener;
	}

	@Override
	public void onComplete(Bundle values) {
		CookieSyncManager.getInstance().sync();
		facebook.setAccessToken(values.getString("access_token"));
		facebook.setAccessExpiresIn(values.getString("expires_in"));
		// A redirect without a token counts as a failed login.
		if (facebook.isSessionValid()) {
			listener.onComplete(values);
		} else {
			listener.onFacebookError(new FacebookError("Failed to receive access token."));
		}
	}

	@Override
	public void onFacebookError(FacebookError error) {
		listener.onFacebookError(error);
	}

	@Override
	public void onError(DialogError error) {
		listener.onError(error);
	}

	@Override
	public void onCancel() {
		listener.onCancel();
	}
}
