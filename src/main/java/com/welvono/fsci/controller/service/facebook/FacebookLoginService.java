package com.welvono.fsci.controller.service.facebook;

import android.Manifest;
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
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.FbDialog;
import com.facebook.android.Util;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.LOG;

/**
 * Singleton that gets an OAuth access token, first from saved preferences and otherwise from a
 * login dialog, and reports it to a Handler.
 */
public class FacebookLoginService {

	// Your Facebook Application ID must be set before running this example
	private String  applicationId      = "YOUR_FACEBOOK_APP_ID";

	private static FacebookLoginService mInstance;

	// Strings used in the authorization flow
	public static final String REDIRECT_URI = "fbconnect://success";
	public static final String CANCEL_URI   = "fbconnect://cancel";
	public static final String TOKEN        = "access_token";
	public static final String EXPIRES      = "expires_in";

	/**
	 * A null token means there is no session; an expiry of 0 means the session never expires.
	 */
	private String              mAccessToken = null;
	private long                mAccessExpires = 0;
	protected ProgressDialog    dialog;
	private String uid;

	/**
	 * DONE, ERROR and UPDATE are forwarded by the default handler; 3 and 4 carry the login result.
	 */
	public static final int DONE = 0;
	public static final int ERROR = 1;
	public static final int UPDATE = 2;
	protected static final int HANDLE_LOGIN_ERR = 4;
	static final int HANDLE_TOKEN = 3;

	private static final String LOGIN = "oauth";


	protected static String DIALOG_BASE_URL = "https://m.facebook.com/dialog/";


	public static FacebookLoginService getInstance() {
		if (mInstance == null)
			mInstance = new FacebookLoginService();
		return mInstance;
	}

	private static final String[] PERMISSIONS = new String[] { "user_about_me","user_photos" ,"friends_photos", "friends_status", "read_mailbox", "read_stream" };

	private FacebookLoginService() {

	}


	public void startDialogAuth(Context mContext, String[] permissions, Handler resultHandler, boolean isfinal) {
		Bundle params = new Bundle();
		// With an empty array no scope parameter is sent at all.
		if (permissions.length > 0) {
			params.putString("scope", TextUtils.join(",", permissions));
		}

		// Must run before the dialog so the CookieSyncManager instance exists when onComplete
		// calls sync.
		CookieSyncManager.createInstance(mContext);
		dialog(mContext,LOGIN, params, new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) {
				CookieSyncManager.getInstance().sync();
				setAccessToken(values.getString(TOKEN)); 
				setAccessExpiresIn(values.getString(EXPIRES));
				// A missing token in the redirect values is reported as a login error, not as a
				// token.
				if (isSessionValid()) {
					LOG.d("Facebook-authorize", "Login Success! expires=" + getAccessExpires());
					resultHandler.sendMessage(resultHandler.obtainMessage(HANDLE_TOKEN, getAccessToken()));
				} else {
					resultHandler.sendMessage(resultHandler.obtainMessage(HANDLE_LOGIN_ERR, new FacebookError("Failed to receive access token.")));
				}
			}

			@Override
			public void onError(DialogError error) {
				LOG.d("Facebook-authorize","Login failed: " + error);
				resultHandler.sendMessage(resultHandler.obtainMessage(HANDLE_LOGIN_ERR, new FacebookError("Login failed: " + error)));               
			}

			@Override
			public void onFacebookError(FacebookError error) {
				LOG.d("Facebook-authorize","Login failed: " + error);
				resultHandler.sendMessage(resultHandler.obtainMessage(HANDLE_LOGIN_ERR, error));
			}

			@Override
			public void onCancel() {
				LOG.d("Facebook-authorize", "Login canceled");
				resultHandler.sendMessage(resultHandler.obtainMessage(HANDLE_LOGIN_ERR, new FacebookError("Login canceled")));
			}
		});
	}

	/**
	 * Retrieve the OAuth 2.0 access token for API access.  Returns null if the access token has
	 * not been set via {@link #setAccessToken}.
	 * 
	 * @return String - access token for API calls.
	 */
	public String getAccessToken() {
		return mAccessToken; 
	}

	/**
	 * Retrieve the current session's expiration time (in milliseconds since Unix epoch), or
	 * 0 if the session doesn't expire or doesn't exist yet.
	 * 
	 * @return long - session expiration time, in milliseconds since Unix epoch.
	 */
	public long getAccessExpires() {
		return mAccessExpires;
	}

	/**
	 * Sets the access token for this session.
	 */           

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	/**
	 * Set the current session's expiration from a duration in seconds from now.
	 * 
	 * @param expiresIn - duration in seconds; null or "0" leaves the expiration unchanged.
	 */
	public void setAccessExpiresIn(String expiresIn) {
		// "3600" gives now + 3,600,000 ms. The 1000L keeps the product a long: "3000000" * 1000 =
		// 3e9, which would overflow an int. Text that is not a number throws
		// NumberFormatException.
		if (expiresIn != null && !expiresIn.equals("0")) { 
			setAccessExpires(System.currentTimeMillis()
					+ Integer.parseInt(expiresIn) * 1000L);
		}
	}

	/**
	 * Set the current session's expiration time (in milliseconds since Unix epoch).
	 * 
	 * @param accessExpires - timestamp in milliseconds (0 if the session doesn't expire).
	 */
	public void setAccessExpires(long accessExpires) {
		this.mAccessExpires = accessExpires;
	}

	/**
	 * Returns whether the access token is set and not expired.
	 *
	 * @return true if the access token is present and still valid.
	 */
	public boolean isSessionValid() {
		// An expiry of 0 counts as never expiring.
		return (getAccessToken() != null) &&
		(getAccessExpires() == 0 ||
				(System.currentTimeMillis() < getAccessExpires()));
	}   

	void getValidToken(Context mContext,Handler resultHandler, boolean isfinal) {
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		final String  access_token = preferences.getString("access_token", null);
		Long expires = preferences.getLong("access_expires", -1);
		// A stored token is used only when the token and its expiry were both saved; -1 marks a
		// missing expiry.
		if (access_token != null && expires != -1) {
			setAccessToken(access_token);
			setAccessExpires(expires);
		}
		// A valid session is reported at once through HANDLE_TOKEN; otherwise the login dialog is
		// opened.
		if (isSessionValid()){
			resultHandler.sendMessage(resultHandler.obtainMessage(HANDLE_TOKEN, getAccessToken()));
		}else {
			startDialogAuth(mContext, PERMISSIONS, resultHandler, isfinal);
		}
	}

	/**
	 * Generate a UI dialog for the request action.
	 * 
	 * @param context
	 *            The application context
	 * @param action
	 *            String representation of the desired method: e.g. "login",
	 *            "stream.publish", etc.
	 * @param listener
	 *            Optional. Callback interface to notify the application when
	 *            the dialog has completed.
	 */
	public FbDialog dialog(Context context, String action,
            Facebook.DialogListener listener) {
		return dialog(context, action, new Bundle(), listener);
	}

	/**
	 * Generate a UI dialog for the request action with the provided bundle of
	 * parameters.
	 * 
	 * @param context
	 *            The application context
	 * @param action
	 *            String representation of the desired method: e.g. "feed" ...
	 * @param parameters
	 *            String key-value pairs to be passed as URL parameters
	 * @param listener
	 *            Optional. Callback interface to notify the application when
	 *            the dialog has completed.
	 */
	public FbDialog dialog(Context context, String action, Bundle parameters,
            Facebook.DialogListener listener) {

		String endpoint = DIALOG_BASE_URL + action;
		// These puts change the caller's bundle in place.
		parameters.putString("display", "touch");
		parameters.putString("redirect_uri", REDIRECT_URI);

		// The login action identifies the app with client_id; other dialogs use app_id.
		if (action.equals(LOGIN)) {
			parameters.putString("type", "user_agent");
			parameters.putString("client_id", applicationId);
		} else {
			parameters.putString("app_id", applicationId);
		}

		if (isSessionValid()) {
			parameters.putString(TOKEN, getAccessToken());
		}

		String url = endpoint + "?" + Util.encodeUrl(parameters);
		// The URL is built before this check; without the INTERNET permission an alert is shown
		// and null is returned, so callers must handle null.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            Util.showAlert(context, "Error",
                            "Application requires permission to access the Internet");
            return null;
		} else {
			FbDialog dialog = new FbDialog(context, url, listener);
			dialog.show();
			return dialog;
		}
	}


	Handler getDefaultHandler(final Handler resultHandler) {
		// A Handler built without a Looper binds to the calling thread's Looper, so this must be
		// called on a thread that has one.
		return new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DONE:
					resultHandler.sendMessage(resultHandler.obtainMessage(msg.what, msg.obj));
					break;

				case ERROR:

					try {
						// ERROR expects msg.obj to be a Context; a failed toast is ignored, and
						// the message is still forwarded.
						Toast.makeText((Context)msg.obj, ((Context)msg.obj).getString(R.string.facebookError), Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

					resultHandler.sendMessage(resultHandler.obtainMessage(msg.what, msg.obj));
					break;

				// Messages with any other code are dropped, not forwarded.
				case UPDATE:
					resultHandler.sendMessage(resultHandler.obtainMessage(msg.what, msg.obj));
				}
			}
		};
	}


	String getUserId(Context mContext,String access_token, Handler resultHandler)throws Exception {
		// The uid is cached after the first success; later calls return it whatever token they
		// pass.
		if (uid == null){

			if (resultHandler != null) {
				// The progress text is sent before the network call.
				Message msg = resultHandler.obtainMessage(UPDATE, mContext.getString(R.string.facebookGetUserData));
				resultHandler.sendMessage(msg);
			}
			try {
				uid = FBTool.getUserId(access_token);
			} catch (Exception e) {
				// On failure uid stays null, so the next call tries again.
				throw e;
			}
		}
		return uid;
	}
}
