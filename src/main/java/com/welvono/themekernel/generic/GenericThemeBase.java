/*
 * Loads a theme package's context and its "_fscipreferences" SharedPreferences in the constructor,
 * and wraps the supplied provider and action objects, leaving view building to subclasses. The
 * context and preferences sit in static fields, so every instance reads whatever the most recent
 * constructor stored.
 */
package com.welvono.themekernel.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;
import com.welvono.themekernel.ViewBuilder;

public abstract class GenericThemeBase implements ViewBuilder {
	/**
	 * Each constructor overwrites these statics; if the package lookup fails, they keep the
	 * previous instance's values, or stay null if no lookup has succeeded yet.
	 */
	private static Context sContext;
	private static SharedPreferences sSP;
	protected ActionHandler am;
	protected DataSource dp;
	
	public GenericThemeBase(Context context, String packageName, Object dataProvider, Object actionManager) {
		try {
			sContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			sSP = sContext.getSharedPreferences(packageName + "_fscipreferences",
					Context.MODE_PRIVATE);
			Log.d("THEME", "(GENERICTHEME) pckf = " + packageName+"_fscipreferences");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		
		// Any failure while wrapping is swallowed, so am or dp may remain null for subclasses.
		try {
			if (dataProvider != null) setDataProvider(new DataProviderWrapper(dataProvider));
			if (actionManager != null) setActionManager(new ActionManagerWrapper(actionManager));
		} catch (Exception e) {

		}
		
	}

	private void setActionManager(ActionManagerWrapper actionManager) {
		this.am = actionManager;
	}

	private void setDataProvider(DataProviderWrapper dataProvider) {
		this.dp = dataProvider;
	}
	
	public Context getContext() {
		return sContext;
	}

	public SharedPreferences getSP() {
		return sSP;
	}

	@Override
	public abstract void onCallAnswered();

}
