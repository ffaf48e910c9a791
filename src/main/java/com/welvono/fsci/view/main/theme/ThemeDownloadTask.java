package com.welvono.fsci.view.main.theme;

import android.os.Handler;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.JsonLoader;
import com.welvono.fsci.model.ThemeInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the theme catalogue and posts to the handler: what 2 with the list, or what 0 on any
 * exception.
 */
class ThemeDownloadTask implements Runnable {
    final ArrayList items;
    final Handler handler;
    final ThemeListFragment fragment;

    ThemeDownloadTask(ThemeListFragment fragment, ArrayList items, Handler handler) {
        this.fragment = fragment;
        this.items = items;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String url = JsonLoader.buildUrl("/GetThemes");
            JSONArray downloads = JsonLoader.fetchJsonArray(fragment.getHostContext(), url);
            ArrayList themeList2 = new ArrayList();

            // The list starts with a header String, so the adapter draws a section title above the
            // remote entries.
            themeList2.add(fragment.getString(R.string.themeAvailableThemes));
            for (int i = 0; i < downloads.length(); i++) {
                JSONObject item = downloads.getJSONObject(i);
                // iconUrl is optional. If it is missing, "" stays, which the adapters treat as no
                // remote icon.
                String iconUrl = "";
                try {
                    iconUrl = item.getString("iconUrl");
                } catch (Exception ignored) {
                }

                String name = item.getString("packageName");
                // skip themes that are already in the list
                boolean found = false;
                // Package names compare case-insensitively, e.g. "Com.Foo" matches "com.foo".
                // Entries without a component or package name never match.
                for (Object obj : items) {
                    if ((obj instanceof ThemeEntry)) {
                        ThemeEntry item2 = (ThemeEntry) obj;
                        if ((item2.getComponent() != null) && (item2.getComponent().getPackageName() != null) && (name != null)) {
                            String n1 = item2.getComponent().getPackageName().toLowerCase();
                            String n2 = name.toLowerCase();
                            if (n1.equals(n2)) {
                                found = true;
                            }
                        }
                    }
                }

                if (!found) {
                    // packageName, title and description are required. A missing one makes
                    // getString throw, aborting the whole fetch with message 0.
                    themeList2.add(new ThemeEntry(new ThemeInfo2(name, ""), item.getString("title"), iconUrl, item.getString("description"), 0));
                }
            }

            this.handler.sendMessage(this.handler.obtainMessage(2, themeList2));
        } catch (Exception e) {
            this.handler.sendMessage(this.handler.obtainMessage(0));
        }
    }
}
