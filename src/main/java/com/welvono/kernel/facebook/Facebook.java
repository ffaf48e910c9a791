/*
 * Holds an access token with its expiry and sends Graph, REST and FQL requests through
 * Util.openUrl. isSessionValid decides whether the token is added to each request and to the login
 * URL, so the token and expiry setters should run before requests are made. authorize builds an
 * OAuth URL and shows it in an FbDialog, whose results pass through a LoginDialogListener that
 * wraps the caller's listener.
 */
package com.welvono.kernel.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import java.io.IOException;

public class Facebook {

    protected static String oauthUrl = "https://graph.facebook.com/oauth/authorize";
    protected static String dialogUrl = "https://www.facebook.com/connect/uiserver.php";
    protected static String graphUrl = "https://graph.facebook.com/";
    protected static String restUrl = "https://api.facebook.com/restserver.php";
    protected static String fqlUrl = "https://api.facebook.com/method/fql.query";

    /**
     * A null token means there is no session.
     */
    private String mAccessToken = null;
    /**
     * Zero means the token never expires.
     */
    private long mAccessExpires = 0;

    /**
     * The copy is handed the app id at authorize, so the id given here is not kept.
     */
    public Facebook(String appId) {
    }

    public final String request(String graphPath, Bundle params, String httpMethod) throws IOException {
      params.putString("format", "json");
      if(isSessionValid())
      params.putString("access_token", mAccessToken);
      String url;
      if(graphPath != null)
        url = (new StringBuilder()).append(graphUrl).append(graphPath).toString();
      else
        url = restUrl;
      return Util.openUrl(url, httpMethod, params);
    }

    public final void setAccessExpires(long expires)
    {
        mAccessExpires = expires;
    }

    public final void authorize(Context context, String mAppId, String[] permissions, final DialogListener listener) {
      Bundle params = new Bundle();
      params.putString("client_id", mAppId);
      // permissions must not be null; an empty array adds no scope, and {"email","read_stream"}
      // becomes "email,read_stream".
      if(permissions.length > 0)
        params.putString("scope", TextUtils.join(",", permissions));
      CookieSyncManager.createInstance(context);
      final LoginDialogListener lis2 = new LoginDialogListener(this, listener);

      String url;
      if ("login".equals("login")) {
        url = oauthUrl;
        params.putString("type", "user_agent");
        params.putString("redirect_uri", "fbconnect://success");
      } else {
        url = dialogUrl;
        params.putString("method", "login");
        params.putString("next", "fbconnect://success");
      }
      params.putString("display", "touch");
      if(isSessionValid())
        params.putString("access_token", mAccessToken);
      // The final URL is the endpoint, then "?", then the encoded parameters.
      String urlStr = (new StringBuilder()).append(url).append("?").append(Util.encodeUrl(params)).toString();
      // Without Internet permission, an error box is shown and no login dialog opens.
      if(context.checkCallingOrSelfPermission("android.permission.INTERNET") != android.content.pm.PackageManager.PERMISSION_GRANTED)
      {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("Error");
        builder.setMessage("Application requires permission to access the Internet");
        builder.create().show();
        return;
      } else
      {
        FbDialog dlg = new FbDialog(context, urlStr, lis2);
        dlg.show();
        return;
      }
    }

    public final void setAccessToken(String mAccessToken)
    {
        this.mAccessToken = mAccessToken;
    }

    public final boolean isSessionValid() {
        // For example, a token with expiry 0 stays valid; with expiry set to now plus 3,600,000 it
        // is valid for one hour.
        return (mAccessToken != null) && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
    }

    public final String getAccessToken() {
        return mAccessToken;
    }

    public final String requestFql(String query, Bundle params, String httpMethod) throws IOException {
      // Like request, this adds format, token and query to the caller's bundle before sending to
      // the FQL endpoint.
      params.putString("format", "json");
      if(isSessionValid())
        params.putString("access_token", mAccessToken);
      params.putString("query", query);
      return Util.openUrl(fqlUrl, httpMethod, params);
    }

    public final void setAccessExpiresIn(String mAccessExpiresIn)
    {
      // Null or "0" leaves the previous expiry as it was. Otherwise seconds become milliseconds
      // from now: "3600" gives now + 3,600,000. Multiplying by 1000L avoids int overflow, and text
      // that is not numeric makes parseInt throw.
      if(mAccessExpiresIn !=null && !mAccessExpiresIn.equals("0"))
      {
    	long delay = Integer.parseInt(mAccessExpiresIn)*1000L;
    	delay += System.currentTimeMillis();
    	setAccessExpires(delay);
      }
    }
    
    public final long getAccessExpires()
    {
        return mAccessExpires;
    }
    
    /**
     * The login dialog's outcome reaches the caller through one of these callbacks.
     */
    public interface DialogListener {

        public void onComplete(Bundle values);
        public void onFacebookError(FacebookError e);
        public void onError(DialogError e);
        public void onCancel();
    }
}
