/*
 * Builds the theme screen. Installed themes are found by querying the package manager for
 * activities that answer an intent action, and they are shown through an adapter. An online fetch
 * then starts on a worker thread and reports to a handler. What a click does depends on the mode
 * argument and the row's action: action 0 rows open the market page, while action 1 rows either
 * return the chosen theme to the caller (mode 1) or open a pick/preview/settings dialog (mode 0).
 */
package com.welvono.fsci.view.main.theme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.controller.service.CallController;
import com.welvono.fsci.controller.service.PluginViewFactory;
import com.welvono.fsci.model.ThemeInfo2;
import com.welvono.fsci.view.contacts.BaseContactAdapter;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;
import com.welvono.fsci.view.preferences.PreferencesDesign;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists themes as a header string, then a built-in default entry, then every activity answering
 * "com.welvono.fsci.theme". Online themes are fetched afterwards on a background thread.
 */
public class ThemeListFragment extends ContactDetailFragment2 implements android.widget.AdapterView.OnItemClickListener {
	/**
	 * Set from ARG_MODE in onCreate and 0 when absent. Clicks act only in modes 0 and 1, so any
	 * other value makes every row inert.
	 */
	private int mode;

	@TargetApi(8)
	private String getThemeDescription(PackageManager packageManager, ResolveInfo resolveInfo) {
		String themeDescription;
		// descriptionRes is read only on API levels above 7, matching @TargetApi(8). When it is 0,
		// or on older devices, the application's description is used instead.
		if ((Build.VERSION.SDK_INT > 7) && (resolveInfo.activityInfo.descriptionRes != 0)) {
			CharSequence description = packageManager.getText(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.descriptionRes, resolveInfo.activityInfo.applicationInfo);
			themeDescription = description == null ? null : description.toString();
		} else {
			themeDescription = (String) resolveInfo.activityInfo.applicationInfo.loadDescription(packageManager);
		}
		
		return themeDescription;
	}
	
	/**
	 * The progress view is made visible and indeterminate before the worker starts, so it shows
	 * while the fetch runs. The handler receives the view and the adapter, and the task receives
	 * the installed list together with that handler.
	 */
	private void loadOnlineThemes(BaseContactAdapter adapter, View view, ArrayList installedThemes) {
		getProgressLayout(view).setVisibility(View.VISIBLE);
        getProgressBar(view).setIndeterminate(true);
        getProgressText(view).setText(R.string.themeDownloadingAvailableThemes);
        
		ThemeDownloadHandler h = new ThemeDownloadHandler(this, view, adapter);

		Runnable r = new ThemeDownloadTask(this, installedThemes, h);
		new Thread(r).start();
	}
	
	private void openInMarket(ThemeEntry item) {
		try {
			// The market: scheme is tried first. If no activity handles it, startActivity throws
			// and the same details page is opened over http. Both attempts need a non-null
			// component.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+item.getComponent().getPackageName()+"&referrer=utm_source%3Dfsci%26utm_medium%3Dapp%26utm_campaign%3Dthemelist")));
		}catch(Exception e2) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="+item.getComponent().getPackageName()+"&referrer=utm_source%3Dfsci%26utm_medium%3Dapp%26utm_campaign%3Dthemelist")));
		}
	}

	private void showThemeOptions(final ThemeEntry item) {
		// The built-in default row has no component, which gives a null package and an empty class
		// name.
		String themePackage = item.getComponent() == null?null:item.getComponent().getPackageName();
		String themeName = item.getComponent() == null?"":item.getComponent().getClassName();
		
		final ThemeInfo2 themeInfo = new ThemeInfo2(themePackage, themeName);
		CallController.getInstance(getHostContext());

		CharSequence[] items = { 
				getString(R.string.themePick), 
				getString(R.string.themePreview),
				getString(R.string.themeSettings)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
		builder.setTitle(getString(R.string.preview));
		// The listener receives the tapped index in this array's order: 0 pick, 1 preview, 2
		// settings.
		builder.setItems(items, new ThemeActionListener(this, themePackage, themeName, item, themeInfo));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns rows in a fixed order: a header string, the built-in default entry, then one entry
	 * per resolved theme activity. The same list goes to both the adapter and the online loader.
	 */
	protected ArrayList buildThemeList() {
		ArrayList<Object> list = new ArrayList<Object>();

		list.add(getString(R.string.themeInstalledThemes));

		PackageManager packageManager = getActivity().getPackageManager();
		Intent queryIntent = new Intent("com.welvono.fsci.theme");
		
		List<ResolveInfo> themes = packageManager.queryIntentActivities(queryIntent, 0);
		ArrayList<ThemeInfo2> odList = new ArrayList<ThemeInfo2>();
		for (ResolveInfo resolveInfo : themes) {
			if (null != resolveInfo.activityInfo && null != resolveInfo.activityInfo.packageName) {
				odList.add(new ThemeInfo2(resolveInfo.activityInfo.packageName,  resolveInfo.activityInfo.name));
			}
		}
		// Adding the default theme to first position ;-)
		list.add(new ThemeEntry(null, getString(R.string.themeDefaultTitle), getResources().getDrawable(R.drawable.ic_launcher), getString(R.string.themeDefaultDetail), 1));

		for (ResolveInfo resolveInfo : themes) {
			// Each entry is guarded separately. A package whose label, icon or description fails
			// to load is logged and skipped, and the remaining themes are still listed.
			try {
				ActivityInfo activity = resolveInfo.activityInfo;
				String themeLabel = activity.loadLabel(packageManager).toString();
				Drawable themeIcon = activity.loadIcon(packageManager);
				String themeDescription = getThemeDescription(packageManager, resolveInfo);

				list.add(new ThemeEntry(new ThemeInfo2(resolveInfo.activityInfo.packageName,  resolveInfo.activityInfo.name), themeLabel, themeIcon,
						themeDescription, 1));
			} catch (Exception e) {
				FsciLog.logError("lesPackage", e);
			}
		}
		
		return list;
	}

	private static ThemeCallback defaultCallbacks = new ThemeEmptyListener();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null && getArguments().containsKey("ARG_MODE")) {
			mode = getArguments().getInt("ARG_MODE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setContext(inflater.getContext());
		View rootView = inflater.inflate(R.layout.contactlist_main, null);
		ListView lv = (ListView) rootView.findViewById(R.id.ListViewContacts);
		lv.setOnItemClickListener(this);

		// The same list object goes to the adapter and to the online loader, so the loader sees
		// which themes are installed.
		ArrayList themeList = buildThemeList();
		ThemeItemAdapter mAdapter = new ThemeItemAdapter(getActivity(), themeList);

		lv.setAdapter(mAdapter);

		loadOnlineThemes(mAdapter, rootView, themeList);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Object o = ((BaseContactAdapter)parent.getAdapter()).getItem(position);
		ThemeEntry item = (ThemeEntry)o;
		// Mode 1 returns a selection: an installed row yields pTheme set to its package and
		// pThemeName set to its class, while action 0 rows go to the market instead.
		if (mode == 1) {
			if (item.getAction() == 0) {
				openInMarket(item);
			}
			if (item.getAction() == 1) {
				Intent result = new Intent();
				
				if (item.getComponent() != null) {
					result.putExtra("pTheme", item.getComponent().getPackageName());
					result.putExtra("pThemeName", item.getComponent().getClassName());
				} else {
					result.putExtra("pTheme", "");
					result.putExtra("pThemeName", "");
				}
				
				finishWithResult(Activity.RESULT_OK, result);
			}
		}
		if (mode == 0) {
			if (item.getAction() == 0) {
				openInMarket(item);
			}
			if (item.getAction() == 1) {
				showThemeOptions(item);
			}
		}
	}

	/**
	 * A callback interface notified of item selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(ThemeEntry id);
	}
	
	/**
	 * Returns a new list with every item of a followed by every item of b. Duplicates are kept and
	 * neither input is changed.
	 */
	protected ArrayList mergeLists(ArrayList a, ArrayList b)  {
		ArrayList f = new ArrayList();
		f.addAll(a);
		f.addAll(b);
		
		return f;
	}
	
	protected void showSettings(ThemeInfo2 themePackage) {
		FsciLog.logDebugFormat("themePackage = %s/%s", themePackage.getPackageName(), themePackage.getClassName());

		// Try the theme's own view first, otherwise open its settings screen
		try {
			// The theme's plugin view supplies its own settings intent. Any exception while
			// creating the view, getting the intent or starting it falls through to the fallback
			// below.
			startActivity(PluginViewFactory.createPluginView(getHostContext(), themePackage, null, null).getSettingsIntent(getHostContext()));
		} catch(Exception e) {
			// Package "-1" opens the app's own design preferences. Any other package receives the
			// settings action, restricted to that package.
			if (themePackage.getPackageName().equals("-1")) {
				startActivity(new Intent(getHostContext(), PreferencesDesign.class));
			} else {
				Intent intent = new Intent("com.welvono.fsci.themesettings");
				intent.setPackage(themePackage.getPackageName());
				startActivity(intent);
			}
		}
	}
	
	protected void showPreviewOptions(ThemeInfo2 themePackage) {
		CallController service = CallController.getInstance(getHostContext());

		CharSequence[] items = new CharSequence[3];
		items[0] = getString(R.string.previewIncomingCall);
		items[1] = getString(R.string.previewIncomingSMS);
		items[2] = getString(R.string.previewMissedCall);

		AlertDialog.Builder builder = new AlertDialog.Builder(getHostContext());
		builder.setTitle(getString(R.string.preview));
		// Item indices reach the listener in the order: call, SMS, missed call.
		builder.setItems(items, new MissedCallTestListener(this, service, themePackage));
		AlertDialog alert = builder.create();
		alert.show();
	}

}
