/*
 * Adapts a packaged theme to AbstractTheme. Every view request fetches a ThemeWrapper from
 * ThemeManager for the stored theme info, data provider and action manager, keeps it, and asks it
 * for the view. The other callbacks and getSettingsIntent use the kept wrapper, so they depend on
 * an earlier view request and follow whichever wrapper was fetched last.
 */
package com.welvono.fsci.view.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvono.fsci.controller.service.ThemeManager;
import com.welvono.fsci.model.ThemeInfo;
import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class PackageThemeViewBuilder implements AbstractTheme{

	private Context context;
	private DataProvider dataProvider;
	private ActionManager actionManager;
	private ThemeInfo themeInfo;
	/**
	 * Null until a get*View method runs, then reassigned on each one.
	 */
	private ThemeWrapper theme;

	public PackageThemeViewBuilder(Context context, ThemeInfo themeInfo,DataProvider dataProvider, ActionManager actionManager) {
		this.context=context;
		this.dataProvider=dataProvider;
		this.actionManager=actionManager;
		this.themeInfo=themeInfo;
	}

	@Override
	public View getIncomingCallView() {
		theme = ThemeManager.getTheme(context, themeInfo,dataProvider,actionManager);
		View view = theme.getIncomingCallView();
		return view;
	}

	@Override
	public View getOutgoingCallView() {
		theme = ThemeManager.getTheme(context, themeInfo, dataProvider,actionManager);
		View view = theme.getOutgoingCallView();
		return view;
	}

	@Override
	public View getIncomingMessageView() {
		theme = ThemeManager.getTheme(context, themeInfo, dataProvider,actionManager);
		View view = theme.getIncomingMessageView();
		return view;
	}

	@Override
	public boolean showFeatureBar() {
		return theme.showFeatureBar();
	}

	@Override
	public void onCallAnswered() {
		theme.onCallAnswered();
	}

	@Override
	public View getMissedCallsView() {
		View view=null;
		// Exceptions while fetching the theme or building the missed-calls view are swallowed and
		// yield null. If the fetch fails, the previous wrapper stays in place.
		try {
			theme = ThemeManager.getTheme(context, themeInfo, dataProvider,actionManager);
			view = theme.getMissedCallsView();
		} catch (Exception e) {
		}
		return view;
	}

	@Override
	public void onUpdateMissedCallsView() {
		theme.onUpdateMissedCallsView();
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		theme.onSurfaceChanged(width, height);
	}

	@Override
	public Intent getSettingsIntent(Context context) {
		return theme.getSettingsIntent(context);
	}
}
