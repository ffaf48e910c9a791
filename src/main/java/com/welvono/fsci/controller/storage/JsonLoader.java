package com.welvono.fsci.controller.storage;

import android.content.Context;
import android.os.Handler;

import com.welvono.kernel.ui.mainMenu.JSONTool;

import org.json.JSONArray;

/**
 * Reads JSON arrays from the program's web server (the picture gallery, the theme catalogue), the
 * host the older version's JSONTool names. One class for the callers' JsonLoader and JSonTool.
 * AppUtils.openUrlStream sends the request to a stand-in where one is set for that host.
 */
public class JsonLoader {
	public static final String SERVER = "http://www.themes.example";

	public static String buildUrl(String path) {
		return SERVER + path;
	}

	/**
	 * Reads a URL that buildUrl made and parses a JSON array, through the older version's
	 * JSONTool (which reads the path from the same host); any failure is logged and gives null.
	 */
	public static JSONArray fetchJsonArray(Context context, String url) {
		return JSONTool.fetchJson("%s", url.substring(SERVER.length()));
	}

	/**
	 * Reads the array off the main thread and reports to the handler: 0 with the JSONArray in obj,
	 * or 1 on failure.
	 */
	public static void fetchJsonAsync(final Context context, final Handler handler, final String url) {
		new Thread() {
			@Override
			public void run() {
				JSONArray array = fetchJsonArray(context, url);
				if (array == null) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendMessage(handler.obtainMessage(0, array));
				}
			}
		}.start();
	}
}
