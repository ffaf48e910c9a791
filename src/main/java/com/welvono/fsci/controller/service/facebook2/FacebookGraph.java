package com.welvono.fsci.controller.service.facebook2;

import android.os.Bundle;

import com.facebook.android.MyFacebook;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

/**
 * FQL queries of the session: each runs through MyFacebook with the access token the session
 * posted, and answers the JSON text of the rows.
 */
class FacebookGraph {

	/**
	 * A request that fails on the way is reported as a JSONException, like an answer that is no
	 * list of rows.
	 */
	static String executeFql(String query, String accessToken) throws JSONException {
		// FQL calls name no app, so the session needs no app id here.
		MyFacebook facebook = new MyFacebook(null);
		facebook.setAccessToken(accessToken);
		try {
			return facebook.queryFql(query, new Bundle(), "GET");
		} catch (IOException e) {
			throw new JSONException("FQL request failed: " + e);
		}
	}

	/**
	 * The uid of the user the token belongs to.
	 */
	static String fetchUid(String accessToken) throws JSONException {
		String result = executeFql("SELECT uid FROM user WHERE uid = me()", accessToken);
		return new JSONArray(result).getJSONObject(0).getString("uid");
	}
}
