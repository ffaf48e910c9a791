/*
 * Fetches the online theme catalogue as a JSON array off the main thread and turns it into list
 * rows. The result starts with a header string, followed by one ThemeMenuItem for each catalogue
 * entry whose package is not already among the given items. It reports back through the handler:
 * what 2 carries the list and what 0 signals any failure.
 */
package com.welvono.fsci.view.main.theme;

import android.os.Handler;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.JSonTool;
import com.welvono.fsci.model.ThemeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ThemeFetchTask implements Runnable {
	final ThemeListFragment fragment;
	final ArrayList items;
	final Handler handler;
	
	ThemeFetchTask(ThemeListFragment fragment, ArrayList items, Handler handler) {
		this.fragment = fragment;
		this.items = items;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		try {
			JSONArray threadArray = JSonTool.getArray(fragment.getContext(), JSonTool.welvono("/GetThemes"));

			ArrayList onlineList =  new ArrayList();
			onlineList.add(new String(fragment.getString(R.string.themeAvailableThemes)));
			for(int i =0; i<threadArray.length(); i++) {
				JSONObject obj = threadArray.getJSONObject(i);
				// A missing iconUrl is tolerated and leaves an empty string. A missing
				// packageName, title or description throws instead and fails the whole fetch.
				String iconUrl = "";
				try {
					iconUrl = obj.getString("iconUrl");
				} catch (Exception e) {}

				String pkgName = obj.getString("packageName");
				boolean match = false;
				// Package names are compared case-insensitively. For example, a catalogue entry
				// "Com.Example" matches an installed "com.example" and is left out.
				for(Object entry:items) {
					if (entry instanceof ThemeMenuItem) {
						ThemeMenuItem ee = (ThemeMenuItem)entry;
						if (ee.getComponent() != null) {
							if ((ee.getComponent().getPackageName() != null) && (pkgName != null)) {
								if (ee.getComponent().getPackageName().toLowerCase().equals(pkgName.toLowerCase())) {
									match = true;
								}
							}
						}
					}
				}
				// Online rows get action 0, which the list treats as not installed.
				if (!match) onlineList.add(new ThemeMenuItem(new ThemeInfo(pkgName, ""), obj.getString("title"), iconUrl, obj.getString("description"), 0));
			}

			handler.sendMessage(handler.obtainMessage(2, onlineList));
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(0));// error
		}
	}
}
