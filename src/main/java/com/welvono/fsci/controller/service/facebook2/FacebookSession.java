/*
 * Holds the single Facebook session: the access token, its expiry time and the cached user id.
 * loadSession restores the token from the default shared preferences. When the token is still
 * valid it posts code 3 with the token to the caller's handler; otherwise it opens the OAuth
 * dialog through authorize and showDialog. createHandler wraps a listener in a ResultHandler for
 * the worker tasks, and fetchUserId caches the user id for later queries.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.welvono.fsci.R;
import com.welvono.kernel.facebook.Facebook;
import com.welvono.kernel.facebook.FbDialog;
import com.welvono.kernel.facebook.Util;

import org.json.JSONException;

public class FacebookSession {
	
	private static final String[] permissions = new String[]{"user_about_me", "user_photos", "friends_photos", "friends_status", "read_mailbox", "read_stream"};
	private String appId = "YOUR_FACEBOOK_APP_ID";
    private static FacebookSession instance;
    
	private String accessToken = null;
    private long accessExpires = 0;
    
    private FacebookSession(){
    }
    
    /**
     * Created on the first call; later calls return the same object, so the token and the user id
     * are shared by all syncs.
     */
    public static FacebookSession getInstance(){
    	if (instance==null){
    		instance = new FacebookSession();
    	}
    	return instance;
    }
    
    public void authorize(Context context, String[] permissions, final Handler sessionListener, boolean addAccount){
    	Bundle bundle=new Bundle();
    	// With an empty permission array no scope parameter is sent.
    	if (permissions.length>0){
    		bundle.putString("scope", TextUtils.join(",", permissions));
    	}
    	CookieSyncManager.createInstance(context);
    	
    	showDialog(context, "oauth", bundle, new AuthDialogListener(this, sessionListener, context));
	}
    
    public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
    
	public String getAccessToken() {
		return accessToken;
	}
    
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			// expiresIn is in seconds: "3600" sets the expiry to now plus 3,600,000 ms. The long
			// literal makes the multiplication long. Null or "0" leaves accessExpires unchanged.
			setAccessExpires(System.currentTimeMillis() + Integer.parseInt(expiresIn)*1000l);
		}
	}
    
	public long getAccessExpires() {
		return accessExpires;
	}
    
	public boolean isSessionValid() {
		// A token with accessExpires 0 counts as valid with no time limit; otherwise it is valid
		// until that time in milliseconds has passed.
		return (getAccessToken() != null) &&
				((getAccessExpires() == 0) ||
						(System.currentTimeMillis() < getAccessExpires()));
	}
    
    protected static String baseUrl = "https://m.facebook.com/dialog/";
    
    public FbDialog showDialog(Context context, final String action,
            Bundle parameters, Facebook.DialogListener listener) {
    	
    	String endpoint = baseUrl + action;
    	
    	parameters.putString("display", "touch");
        parameters.putString("redirect_uri", "fbconnect://success");
         
       // The oauth dialog identifies the app with client_id and type user_agent, while other
       // dialogs use app_id.
       if(action.equals("oauth")) {      
         parameters.putString("type", "user_agent");
         parameters.putString("client_id", appId );
       } else {
		 parameters.putString("app_id", appId);
       }       
       
       if (isSessionValid()) {
     	  parameters.putString("access_token", getAccessToken());
       }
       
        String url = endpoint + "?" + Util.encodeUrl(parameters);
        
    	// Without the INTERNET permission an alert is shown and null is returned instead of a
    	// dialog.
    	if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) !=
            PackageManager.PERMISSION_GRANTED) {
    		Util.showAlert(context, "Error",
            "Application requires permission to access the Internet");
    		return null;
    	} else {
            FbDialog d = new FbDialog(context, url, listener);
            d.show();
            return d;
    	}
    }
	
	private String userId = null;
	
    String fetchUserId(Context context, String accessToken, Handler messageHandler) throws JSONException {
		// The id is fetched once per session object and then reused, and a code 2 progress message
		// comes before the fetch.
		if (userId == null){
			if (messageHandler != null){
				Message m = messageHandler.obtainMessage(2, context.getString(R.string.facebookGetUserData));
				messageHandler.sendMessage(m);
			}
			userId = FacebookGraph.fetchUid(accessToken);
		}
		return userId;
	}
	
	public void setAccessExpires(long accessExpires) {
		this.accessExpires = accessExpires;
	}
    
	Handler createHandler(Handler sessionListener) {
		Handler h = new ResultHandler(this, sessionListener);
		return h;
	}

	void loadSession(Context context, Handler messageHandler, boolean addAccount)
	{
		SharedPreferences ps = PreferenceManager.getDefaultSharedPreferences(context);
    	String token=ps.getString("access_token", null);
    	// -1 marks a missing expiry. A token and an expiry must both be stored to replace the
    	// in-memory values; otherwise the current ones are kept.
    	Long expiresIn=ps.getLong("access_expires", -1);
    	if (token!=null && expiresIn!=-1){
    		setAccessToken(token);
    		setAccessExpires(expiresIn);
    	}
    	
    	if (isSessionValid()) {
			// Code 3 carries the token, and the receiving handlers read it as their fqlQuery.
			Message m = messageHandler.obtainMessage(3, getAccessToken());
			messageHandler.sendMessage(m);
    	} else {
    		authorize(context, permissions, messageHandler, addAccount);
    	}
	}


}
