/*
 * Handles a theme's three-item option dialog. Index 0 saves the theme's id and name under pTheme
 * and pThemeName in the default shared preferences and confirms with a toast. Index 1 asks the
 * fragment to preview the theme, and index 2 opens its settings.
 */
package com.welvono.fsci.view.main.theme;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.tool.LOG;
import com.welvono.fsci.model.ThemeInfo;
import com.welvono.fsci.view.preferences.PreferencesMain;

class ThemePickListener implements DialogInterface.OnClickListener {
	final ThemeListFragment fragment;
	final String themeId;
	final String themeName;
	final ThemeMenuItem item;
	final ThemeInfo menuItem;
	
	ThemePickListener(ThemeListFragment fragment, String themeId, String themeName, ThemeMenuItem item, ThemeInfo menuItem) {
		this.fragment = fragment;
		this.themeId = themeId;
		this.themeName = themeName;
		this.item = item;
		this.menuItem = menuItem;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item) {
	    switch(item) {
	    case 0:
			LOG.d(String.format("themePick : %s", themeId));

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pTheme", themeId);
			editor.putString("pThemeName", themeName);
			// commit writes synchronously before the toast, so the choice is stored even if the
			// toast fails.
			editor.commit();

			try {
				Toast.makeText(fragment.getContext(), fragment.getString(R.string.themeAssigned, this.item.getLabel()), Toast.LENGTH_LONG).show();
			} catch (Exception e) {/* Don't need that */}
			break;
		case 1:
			LOG.d(String.format("themePreview : %s", themeId));
			fragment.onPreview(menuItem);
			break;
		case 2:
			LOG.d(String.format("themeSettings : %s", themeId));
			// A null id opens the app's main preferences instead of calling onSettings.
			if (themeId == null) {
				Intent intent = new Intent(fragment.getContext(), PreferencesMain.class);
				fragment.startActivity(intent);
			} else {
				fragment.onSettings(menuItem);
			}
			break;
		}
	}
}
