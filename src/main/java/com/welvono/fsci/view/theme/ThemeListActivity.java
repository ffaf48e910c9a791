/*
 * Lists installed theme packages, found as activities that answer the theme intent action, after
 * two fixed entries for the store and the built-in theme. Taps go to click listeners that are
 * given this activity. The mode field tracks which list is shown: 0 for the theme list from
 * refreshThemes(), 1 for a list passed to setThemeList(), where Back returns to the theme list
 * instead of leaving. Dialog helpers offer pick, preview and settings actions for a theme, and
 * incoming call, SMS or missed call previews. loadThemes() starts a loader thread while a modal
 * progress dialog shows.
 */
package com.welvono.fsci.view.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.renvalix.fsci.R;
import com.welvono.fsci.controller.service.FacebookRequester;
import com.welvono.fsci.controller.util.Logger;
import com.welvono.fsci.view.IconListItem;
import com.welvono.fsci.view.preferences.PreferencesDesign;

import java.util.ArrayList;
import java.util.List;

public class ThemeListActivity extends SherlockListActivity {
	protected Activity activity;
	protected boolean initialized = false;
	/**
	 * Selected theme's package; the value "-1" makes openThemeSettings() open the app's own design
	 * preferences.
	 */
	String themePackage;
	List<String> packageNames;
	/**
	 * 0 while the installed-theme list is shown, 1 while a list from setThemeList() is shown;
	 * onKeyDown reads it.
	 */
	private int mode;

	private final AdapterView.OnItemClickListener themeClickListener = new ThemeClickListener(this);

	private final AdapterView.OnItemClickListener previewClickListener = new ThemePreviewClickListener(this);

	final void loadThemes() {
		// The dialog goes to the callback along with this activity, and the loading runs on its
		// own thread so the UI thread stays free.
		ProgressDialog dialog = ProgressDialog.show(this,
				getString(R.string.genericWait),
				getString(R.string.themeLoadingThemeList), true);

		ThemeListCallback callback = new ThemeListCallback(
				this, dialog);
		ThemeListLoaderThread thread = new ThemeListLoaderThread(this, callback);
		thread.start();
	}

	protected void showPreviewDialog() {
		FacebookRequester.getInstance(this);
		// Item order matters, because setItems reports the tapped position: 0 pick, 1 preview, 2
		// settings.
		final CharSequence[] items = {
				getString(R.string.themePick),
				getString(R.string.themePreview),
				getString(R.string.themeSettings)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.preview));
		builder.setItems(items, new ThemeActionListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void openThemeSettings() {
		Logger.log("themePackage = %s", new Object[]{themePackage});
		if (themePackage.equals("-1")) {
			startActivity(new Intent(this, PreferencesDesign.class));
		} else {
			// Limiting the settings action to the theme's package means only that package's
			// activity can answer it.
			Intent intent = new Intent("com.welvono.fsci.themesettings");
			intent.setPackage(themePackage);
			startActivity(intent);
		}
	}

	protected void showIncomingPreviewDialog() {
		FacebookRequester facebookRequester = FacebookRequester.getInstance(this);
		final CharSequence[] items = {
				getString(R.string.previewIncomingCall),
				getString(R.string.previewIncomingSMS),
				getString(R.string.previewMissedCall)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.preview));
		builder.setItems(items, new PreviewTypeListener(this, facebookRequester));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the list on every resume, which picks up themes installed or removed meanwhile;
		// after onCreate the list is therefore built twice.
		refreshThemes();
	}

	protected void setThemeList(List<ThemeItem> values) {
		// With mode 1, Back rebuilds the theme list, and taps now go to the preview listener.
		mode = 1;
		ThemeItemAdapter adapter = new ThemeItemAdapter(this, values);
		getListView().setAdapter(adapter);
		getListView().setOnItemClickListener(previewClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from the preview list returns to the theme list
		switch (keyCode) {
		// In mode 0 Back behaves as usual; in mode 1 it is consumed after the theme list is
		// restored.
		case KeyEvent.KEYCODE_BACK:
			switch (mode) {
			case 0:
				return super.onKeyDown(keyCode, event);
			case 1:
				refreshThemes();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void refreshThemes() {
		List<IconListItem> values = new ArrayList<IconListItem>();
		mode = 0;
		PackageManager pm = getPackageManager();
		Intent i = new Intent("com.welvono.fsci.theme");
		List<ResolveInfo> availables = pm.queryIntentActivities(i, 0);
		packageNames = new ArrayList<String>();
		// A package with several matching activities is listed once, in first-seen order.
		for(ResolveInfo resolveInfo : availables) {
			if ((resolveInfo.activityInfo != null)
				&& (resolveInfo.activityInfo.packageName != null)) {
					if (!packageNames.contains(resolveInfo.activityInfo.packageName)) {
						packageNames.add(resolveInfo.activityInfo.packageName);
					}
			}
		}
		// Fixed entries take positions 0 and 1 (store, built-in theme), and installed themes
		// follow from 2.
		values.add(new IconListItem(getString(R.string.themeMarketTitle), getResources().getDrawable(R.drawable.play_icon),getString(R.string.themeMarketDetail), 0));
		values.add(new IconListItem(getString(R.string.themeDefaultTitle), getResources().getDrawable(R.drawable.ic_launcher), getString(R.string.themeDefaultDetail), 1));
		int index = 2;
		for (String lesPackage : packageNames) {
				Logger.log(String.format("lesPackages : %s", lesPackage));
				try {
					ApplicationInfo ai = pm.getApplicationInfo(lesPackage, 0);

					String title = ai.loadLabel(pm).toString();
					Drawable icon = ai.loadIcon(pm);
					String description = (String)ai.loadDescription(pm);
					// index grows only on success, so a package that fails to load leaves no gap:
					// with three packages and the second failing, the others get 2 and 3.
					IconListItem t = new IconListItem(title, icon, description,index ++);
					values.add(t);
				} catch (Exception e) {
					Logger.log("lesPackage", e);
				}

		}

				
		IconListItemAdapter adapter = new IconListItemAdapter(this, values);
		getListView().setOnItemClickListener(themeClickListener);
		setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.activity = this;
		super.onCreate(savedInstanceState);
		setActivityTitle();
		refreshThemes();
		// -1 is 0xFFFFFFFF, opaque white.
		getListView().setBackgroundColor(-1);
	}

	private void setActivityTitle() {
		setTitle(getString(R.string.themeSelect));
	}
}
