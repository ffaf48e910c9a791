/*
 * Sends an FQL query to the REST fql.query endpoint and asks for JSON. The access token is added
 * only while the session is valid. The caller's Bundle is filled in place, so its earlier keys are
 * sent along and any of the same name are overwritten.
 */
package com.facebook.android;

import android.os.Bundle;

import com.welvono.kernel.facebook.Facebook;
import com.welvono.kernel.facebook.Util;

import java.io.IOException;


public class MyFacebook extends Facebook {

    public MyFacebook(String appId) {
	super(appId);
    }

    public final String queryFql(String query, Bundle parameters,
	    String httpMethod) throws IOException {
	parameters.putString("format", "json");
	if (isSessionValid()) {
	    parameters.putString("access_token", getAccessToken());
	}

	parameters.putString("query", query);

	return Util.openUrl("https://api.facebook.com/method/fql.query",
		httpMethod, parameters);
    }

}
