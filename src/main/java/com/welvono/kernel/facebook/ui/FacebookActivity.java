/*
 * Drives the login and friend-picking flow for a host Activity, although it is not an Activity
 * itself. loginWithAppId must run first: it creates the Facebook client, installs a shared
 * AsyncFacebookRunner in FacebookManager, restores the saved token and expiry, and registers the
 * session listeners. With a valid session it fetches the user id, or reuses a known one, and then
 * starts PickFriendActivity for a result. Without a valid session it starts authorization with the
 * fixed permission list.
 */
package com.welvono.kernel.facebook.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.welvono.kernel.facebook.AsyncFacebookRunner;
import com.welvono.kernel.facebook.Facebook;

public class FacebookActivity {
	
	private String appId;

	private final static String[] permissions = new String[] {
		"user_photos", "friends_photos", "publish_stream", "read_stream", "offline_access"
	};

	/**
	 * The host Activity receives this request code back in onActivityResult when the friend picker
	 * returns.
	 */
	private final int requestCode = 2;
	
	private Facebook facebook;

	private Context context;
	
	Activity activity;


	ProgressDialog progressDialog;

	/**
	 * Default constructor.
	 */
	public FacebookActivity() {
	}

	/**
	 * Null until UserRequestListener stores the id from the "me" response; once it is set, later
	 * logins skip that request.
	 */
	String userId = null;
	/**
	 * Fetches the user id if it is not known yet, otherwise opens the friend picker.
	 */
	final void fetchUserThenPickFriends() {
		if (userId == null) {
			String fqlQuery = "me";
			AsyncFacebookRunner mAsyncRunner = FacebookManager.getInstance().getAsyncRunner();
			mAsyncRunner.request(fqlQuery, new FacebookActivity$UserRequestListener(FacebookActivity.this));

			progressDialog = ProgressDialog.show(context, "", context.getString(R.string.get_user_id), true);

			progressDialog.show();
		} else {
			openFriendPicker();
		}
	}
	
	final void openFriendPicker() {
		Intent myIntent = new Intent(context, PickFriendActivity.class);
		activity.startActivityForResult(myIntent, requestCode);
	}

	/**
	 * Static helper that the listeners use from the runner's thread to post a ShowErrorRunnable on
	 * the host's UI thread.
	 */
	static void showErrorOnUiThread(FacebookActivity facebookActivity) {
		facebookActivity.activity.runOnUiThread(new ShowErrorRunnable(facebookActivity));
	}
	
	/**
	 * Relies on facebook having been created by loginWithAppId; this method only refreshes the
	 * context and the host Activity.
	 */
	public final void login(Context ctx, Activity activ) {
		activity = activ;
		context = ctx;

		if (facebook.isSessionValid()) {
			fetchUserThenPickFriends();
		} else {
			facebook.authorize(context, appId, permissions, new LoginDialogListener(FacebookActivity.this));
		}
	}
	
	public final void loginWithAppId(Context ctx, Activity activ, String id) {
		appId = id;
		activity = activ;
		context = ctx;
		
		facebook = new Facebook();
		FacebookManager fm = FacebookManager.getInstance();
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		fm.setAsyncRunner(mAsyncRunner);
		
		SharedPreferences prefs = context.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		String access_token = prefs.getString("access_token", null);
		// Missing keys yield a null token and an expiry of 0.
		long expires = prefs.getLong("expires_in", 0);

		facebook.setAccessToken(access_token);
		facebook.setAccessExpires(expires);
		facebook.isSessionValid();
		
		// Set the default Facebook Authorization Listener
		SessionEvents.addAuthListener(new FacebookActivity$SampleAuthListener(this));
		// Set the default Facebook Logout Listener
		SessionEvents.addLogoutListener(new FacebookActivity$SampleLogoutListener(this));
		
		if (facebook.isSessionValid()) {
			fetchUserThenPickFriends();
		} else {
			facebook.authorize(context, appId, permissions, new LoginDialogListener(FacebookActivity.this));
		}
	}
}
