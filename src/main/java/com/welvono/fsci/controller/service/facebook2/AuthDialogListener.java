package com.welvono.fsci.controller.service.facebook2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.webkit.CookieSyncManager;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.kernel.facebook.DialogError;
import com.welvono.kernel.facebook.Facebook;
import com.welvono.kernel.facebook.FacebookError;

/**
 * Listens to the login dialog. A token received is kept in the session and in the settings read
 * by loadSession ("access_token", "access_expires"), and sent to sessionListener as code 3; a
 * failed or cancelled login is sent as code 4 with a FacebookError.
 */
class AuthDialogListener implements Facebook.DialogListener {
	final FacebookSession session;
	final Handler sessionListener;
	final Context context;

	AuthDialogListener(FacebookSession session, Handler sessionListener, Context context) {
		this.session = session;
		this.sessionListener = sessionListener;
		this.context = context;
	}

	@Override
	public void onComplete(Bundle values) {
		CookieSyncManager.getInstance().sync();
		session.setAccessToken(values.getString("access_token"));
		session.setExpiresIn(values.getString("expires_in"));
		// A redirect without a token is reported as a login error, not as a token.
		if (session.isSessionValid()) {
			FsciLog.logDebug("Login Success! expires=" + session.getAccessExpires());
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("access_token", session.getAccessToken());
			editor.putLong("access_expires", session.getAccessExpires());
			editor.commit();
			sessionListener.sendMessage(sessionListener.obtainMessage(3, session.getAccessToken()));
		} else {
			sessionListener.sendMessage(sessionListener.obtainMessage(4, new FacebookError("Failed to receive access token.")));
		}
	}

	@Override
	public void onError(DialogError error) {
		FsciLog.logDebug("Login failed: " + error);
		sessionListener.sendMessage(sessionListener.obtainMessage(4, new FacebookError("Login failed: " + error)));
	}

	@Override
	public void onFacebookError(FacebookError error) {
		FsciLog.logDebug("Login failed: " + error);
		sessionListener.sendMessage(sessionListener.obtainMessage(4, error));
	}

	@Override
	public void onCancel() {
		FsciLog.logDebug("Login canceled");
		sessionListener.sendMessage(sessionListener.obtainMessage(4, new FacebookError("Login canceled")));
	}
}
