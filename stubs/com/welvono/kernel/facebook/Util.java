/*
 * Stand-in for the Facebook SDK's Util (the part of the SDK that the project's partial copy in
 * com.welvono.kernel.facebook lacks): called members only. openUrl sends the request the way the
 * SDK does, with the parameters URL-encoded; a system property "standin.HOST" (set by the local
 * stand-in of the Facebook API, facebook.standin.FacebookServer) points a URL of that host at the
 * stand-in instead.
 */
package com.welvono.kernel.facebook;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class Util {

	/** "a=1&b=x%20y" from the bundle's string values. */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (!(value instanceof String)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode((String) value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	/** Sends a GET (parameters in the URL) or a POST (parameters in the body); returns the answer's text. */
	public static String openUrl(String url, String method, Bundle params) throws IOException {
		url = standIn(url);
		if (method.equals("GET")) {
			url = url + "?" + encodeUrl(params);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (!method.equals("GET")) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(encodeUrl(params).getBytes("UTF-8"));
			os.close();
		}
		InputStream is;
		try {
			is = conn.getInputStream();
		} catch (IOException e) {
			is = conn.getErrorStream();
			if (is == null) {
				throw e;
			}
		}
		return com.welvono.fsci.controller.storage.AppUtils.readStream(is);
	}

	/** A box with a title and a message. */
	public static void showAlert(Context context, String title, String text) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(text);
		alertBuilder.create().show();
	}

	/** The URL with its scheme and host replaced by the one the property "standin.HOST" names, if set. */
	static String standIn(String url) {
		int hostStart = url.indexOf("//") + 2;
		int pathStart = url.indexOf('/', hostStart);
		if (pathStart < 0) {
			pathStart = url.length();
		}
		String base = System.getProperty("standin." + url.substring(hostStart, pathStart));
		return base == null ? url : base + url.substring(pathStart);
	}
}
