package com.welvono.facebook;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.facebook.android.FbDialog;
import com.facebook.android.Util;

/**
 * 
 * Utilisitaire de gestion de la connection facebook
 *
 */
public class FacebookLoginService{
	private String appId = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Created lazily by getInstance. Every caller shares one token, expiry, cached user id and
	 * progress dialog.
	 */
	private static FacebookLoginService instance;
	ProgressDialog progressDialog;

	// Facebook user id of the logged-in user
	private String userId;
	/** Access token for the current session. */
	private String accessToken = null;

	/**
	 * Timestamp at which the current {@link #accessToken} expires.
	 */
	private long accessExpires = 0;

	/**
	 * Joined into the OAuth scope parameter when login opens the dialog.
	 */
	private static final String[] PERMISSIONS = { "user_about_me",
			"user_photos", "friends_photos", "friends_status", "read_mailbox",
			"read_stream" };
	
	private static String dialogUrl = "https://m.facebook.com/dialog/"; 
	
	private FacebookLoginService(){}

	public static FacebookLoginService getInstance(){
		if (instance == null){
			instance = new FacebookLoginService();
		}
		return instance;
	}

	/**
	 * Retrieve the OAuth 2.0 access token for API access: treat with care.
	 * Returns null if no session exists.
	 * 
	 * @return String - access token
	 */
	public final String getAccessToken() {
		return accessToken;
	}

	/**
	 * Retrieve the current session's expiration time (in milliseconds since
	 * Unix epoch), or 0 if the session doesn't expire or doesn't exist.
	 * 
	 * @return long - session expiration time
	 */
	public final long getAccessExpires() {
		return accessExpires;
	}

	/**
	 * Set the current session's access token.
	 * 
	 * @param accessToken
	 *            - access token from OAuth provider
	 */
	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Set the current session's duration (in seconds from now).
	 * 
	 * @param expiresIn
	 *            - number of seconds until the access token expires
	 */
	public final void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			// Seconds become an absolute millisecond time, and the 1000L keeps the multiply in
			// long. For example, "3600" at now=T gives T+3,600,000. Null or "0" leaves the
			// previous expiry in place. Non-numeric text throws NumberFormatException.
			accessExpires = System.currentTimeMillis() + Integer.parseInt(expiresIn) * 1000L;
		}
	}

	/**
	 * Determines whether the current session is active (i.e., able to make API
	 * requests without prompting the user to log in). The session must both
	 * have an access token, and the token's duration must not have passed.
	 * 
	 * @return boolean - whether this object has an non-expired session token
	 */
	public final boolean isSessionValid() {
		// An expiry of 0 counts as never expiring, so a token with no expiry stays valid.
		return (accessToken != null)
				&& ((accessExpires == 0) || (System.currentTimeMillis() < accessExpires));
	}

	
	final void login(Context context, Handler callbackHandler, boolean showProgress) {
		
		
		//Check si déjà login
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String token = preferences.getString("access_token", null);
		// -1 marks a missing saved expiry. Saved values replace the in-memory ones only when both
		// keys are present.
		Long expires = preferences.getLong("access_expires", -1);
		if (token != null && expires != -1){
			accessToken = token;
			accessExpires = expires;
		}
		
		if (isSessionValid()){
			if (showProgress)
				FacebookLoginService.getInstance().progressDialog = ProgressDialog.show(context, "Please wait", "Long operation starts...", true);
			// With a valid session the dialog is skipped, and the token goes straight to the
			// handler as the message object.
			Message message = callbackHandler.obtainMessage(3, accessToken);
			callbackHandler.sendMessage(message);
			
		} 
		else {

			String[] permissions = PERMISSIONS;
			Bundle parameters = new Bundle();
			if (permissions.length > 0) {
				// Gives a value such as "user_about_me,user_photos,...". With an empty list, scope
				// is left out entirely.
				parameters.putString("scope", TextUtils.join(",", permissions));
			}
			// CookieSyncManager must be created before any getInstance call, so it is done before
			// the dialog is built.
			CookieSyncManager.createInstance(context);

			CallDelayThread listener = new CallDelayThread(this,showProgress, context, callbackHandler);
			String url = dialogUrl + "oauth";
			parameters.putString("display", "touch");
			parameters.putString("redirect_uri", "fbconnect://success");

			if ("oauth".equals("oauth")) {
				parameters.putString("type", "user_agent");
				parameters.putString("client_id", appId);
			} else {
				parameters.putString("app_id", appId);
			}

			if (isSessionValid()) {
				parameters.putString("access_token", accessToken);
			}
			String urlDialog = url + "?" + Util.encodeUrl(parameters);
			// Without the INTERNET permission only an alert is shown, and the handler receives
			// nothing from this call.
			if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Error");
				builder.setMessage("Application requires permission to access the Internet");
				builder.create().show();
			} else {
				new FbDialog(context, urlDialog, listener).show();
			}
		}
	
	}
	
	final Handler createLoginHandler(Handler callbackHandler){
		return new PendingRunnable(this, callbackHandler);
	}

	/**
	 * The id is fetched once and kept on the singleton. Later calls ignore the token and send no
	 * progress message. A null handler skips the progress message.
	 */
	final String getUserId(Context context, String token, Handler callbackHandler){
		if (this.userId == null){
	    	if (callbackHandler != null)
	    		callbackHandler.sendMessage(callbackHandler.obtainMessage(2, context.getString(R.string.obtaining_user_id)));
	    	this.userId = FBTool.getLoggedInUser(token);
		}
		return userId;
	}
}
