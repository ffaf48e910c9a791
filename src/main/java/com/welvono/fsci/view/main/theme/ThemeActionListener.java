package com.welvono.fsci.view.main.theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ThemeInfo2;
import com.welvono.fsci.view.preferences.PreferencesMain;

/**
 * Handles a theme dialog's choices: 0 apply, 1 preview, 2 settings.
 */
class ThemeActionListener implements DialogInterface.OnClickListener {
    final String themeId;
    final String themeName;
    final ThemeEntry item;
    final ThemeListFragment fragment;
    final ThemeInfo2 menuItem;

    ThemeActionListener(ThemeListFragment fragment, String installedId, String themeName, ThemeEntry menuItem, ThemeInfo2 mItem) {
        this.fragment = fragment;
        themeId = installedId;
        this.themeName = themeName;
        item = menuItem;
        this.menuItem = mItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                FsciLog.logDebug(String.format("themePick : %s", this.themeId));
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getHostContext()).edit();
                // Stores id and name under "pTheme" and "pThemeName". commit writes synchronously
                // before the toast.
                editor.putString("pTheme", this.themeId);
                editor.putString("pThemeName", this.themeName);
                editor.commit();
                try {
                    // Any exception from the toast is swallowed, so the saved choice stands.
                    Toast.makeText(this.fragment.getHostContext(), this.fragment.getString(R.string.themeAssigned, new Object[]{this.item.getLabel()}), Toast.LENGTH_LONG).show();
                } catch (Exception ignored) {
                }
                break;
            case 1:
                FsciLog.logDebug(String.format("themePreview : %s", this.themeId));
                this.fragment.showPreviewOptions(this.menuItem);
                break;
            case 2:
                FsciLog.logDebug(String.format("themeSettings : %s", this.themeId));
                // A null id opens the main preferences screen instead of theme settings. The
                // return skips showSettings.
                if (this.themeId == null) {
                    Intent i = new Intent(ThemeActionListener.this.fragment.getHostContext(), PreferencesMain.class);
                    ThemeActionListener.this.fragment.startActivity(i);
                    return;
                }
                ThemeActionListener.this.fragment.showSettings(this.menuItem);
                break;
        }
    }

}
