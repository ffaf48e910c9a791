/*
 * Lists the themes the user can pick: two built-in entries, then one entry per installed package
 * that offers a service for the "com.welvono.fsci.skin" action. loadMenu rebuilds the list and its
 * adapter in onCreate and in every onResume. Item clicks go to ThemeItemClickListener.
 * showThemeDialog and applyTheme both act on the themeName field: one stores the theme in
 * FSCIService and offers an action, the other opens the theme's settings through ThemeManager.
 */
package com.welvono.fscikernel.mainMenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvono.fscikernel.R;
import com.welvono.fscikernel.service.FSCIService;
import com.welvono.fscikernel.service.ThemeManager;
import com.welvono.kernel.tools.Log;

import java.util.ArrayList;
import java.util.List;

public class ThemeMenu extends Activity {
    protected boolean initialized = false;
    protected List menuItems = new ArrayList();
    protected Activity activity;
    String themeName;
    List<String> themePackages;


    protected final void applyTheme() {
	try {
	    ThemeManager instance = new ThemeManager(FSCIService.getInstance(activity));
	    instance.showSettings(themeName);
	} catch (Exception ex) {
	    Log.error("impossible de faire onseeting sur le theme", ex);
	}

    }

    private void loadMenu() {
	menuItems = new ArrayList();
	PreferenceManager.getDefaultSharedPreferences(this);

	PackageManager pm = getPackageManager();

	// Theme packages are found as services that answer the com.welvono.fsci.skin action.
	Intent intent = new Intent("com.welvono.fsci.skin");

	List<ResolveInfo> services = pm.queryIntentServices(intent, 0);

	themePackages = new ArrayList<String>();
	for (ResolveInfo resolveInfo : services) {
	    Log.debug(String.format("queryIntentServices : %s",
		    resolveInfo.serviceInfo.name));
	    // A package that offers several skin services is listed only once.
	    if (resolveInfo.serviceInfo != null
		    && resolveInfo.serviceInfo.packageName != null

		    && !themePackages.contains(resolveInfo.serviceInfo.packageName)) {
		themePackages.add(resolveInfo.serviceInfo.packageName);
	    }
	}

	// Default is item 0 and secret is item 1. indexList advances only when an item is added, so a
	// package whose info cannot be loaded gets no entry and the next package takes its number.
	int indexList = 0;
	String titre = getString(R.string.defaultThemeTitle);
	String detail = getString(R.string.defaultThemeDescription);
	menuItems.add(new MenuItem(titre, getResources().getDrawable(
		R.drawable.icone), detail, indexList++));

	titre = getString(R.string.secretThemeTitle);
	detail = getString(R.string.secretThemeDescription);
	menuItems.add(new MenuItem(titre, getResources().getDrawable(R.drawable.secret_icon),
		detail, indexList++));


	for (String _package : themePackages) {
	    Log.debug(String.format("lesPackages : %s", _package));
	    try {
		ApplicationInfo applicationInfo = pm.getApplicationInfo(
			_package, 0);
		String _titre = applicationInfo.loadLabel(pm).toString();
		titre = _titre;
		Drawable icone = applicationInfo.loadIcon(pm);
		// A package without a description leaves detail null for its row.
		String _description = (String) applicationInfo.loadDescription(pm);
		detail = _description;

		menuItems.add(new MenuItem(titre, icone, detail, indexList++));
	    } catch (Exception ex) {
		Log.error("lesPackage", ex);
	    }
	}

	MainMenuArrayAdapter adapter = new MainMenuArrayAdapter(this,
		menuItems);

	ListView listView = (ListView) findViewById(R.id.main_menu_listview);
	listView.setAdapter(adapter);

	listView.setOnItemClickListener(itemClickListener);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new ThemeItemClickListener(this);

    protected final void showThemeDialog() {
	final FSCIService service = FSCIService.getInstance(this);
	// The theme is stored before the dialog opens, so it stays set even if the dialog is dismissed
	// without a choice.
	service.setTheme(themeName);

	final CharSequence[] items = { getString(R.string.home),
		getString(R.string.call), getString(R.string.unlock_alarm) };

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(getString(R.string.action));
	builder.setItems(items, new ThemeActionClickListener(this, service));
	AlertDialog alert = builder.create();
	alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	// applyTheme uses this reference to reach FSCIService.
	activity = this;
	// Log is set up before loadMenu, which logs each service and package it finds.
	Log.init(getApplicationContext());
	PreferenceManager.getDefaultSharedPreferences(this);
	super.onCreate(savedInstanceState);
	setContentView(R.layout.main_menu);

	TextView tvTitle = (TextView) this.findViewById(R.id.ActivityTitle);
	tvTitle.setText(getString(R.string.title_choose_theme));
	loadMenu();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// onResume follows every onCreate, so on first start the list is built twice; later it is
	// rebuilt each time the activity comes back to the foreground.
	loadMenu();
    }
}
