/*
 * Base for themes loaded by a host app: the constructor opens a Context on the host package named
 * by pckFS, opens that package's preferences file, and tries to wrap the host's data provider and
 * action manager objects. The Context and preferences are static, so each new instance replaces
 * them for all instances.
 */
package com.welvono.themekernel.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public abstract class GenericTheme implements AbstractTheme {
	private static Context sContext;
	private static SharedPreferences sSP;

	protected ActionManager am;
	protected DataProvider dp;

	public GenericTheme(Context context, String pckFS, Object dp, Object am) {
		super();

		// Obtain context
		try {
			// CONTEXT_INCLUDE_CODE lets the context load the host package's classes; if the
			// package is not installed, the exception is printed and sContext and sSP keep their
			// earlier values, which are null on first use.
			sContext = context.createPackageContext(pckFS, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			// The file name is the package name plus "_fscipreferences"; e.g. package "a.b" reads
			// "a.b_fscipreferences".
			sSP = sContext.getSharedPreferences(pckFS + "_fscipreferences", Context.MODE_PRIVATE);
			Log.d("THEME", "(GENERICTHEME) pckf = " + pckFS + "_fscipreferences");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Obtain DataProvider & ActionManager objects
		try {
			// A null object is skipped, which leaves dp or am null; any exception in this block is
			// discarded without logging.
			if (dp != null) {
				setDataProvider(new DataProviderWrapper(dp));
			}
			if (am != null) {
				setActionManager(new ActionManagerWrapper(am));
			}
		} catch (Exception e) {
		}
	}

	private void setActionManager(ActionManagerWrapper actionManagerWrapper) {
		am = (ActionManager) actionManagerWrapper;
	}

	private void setDataProvider(DataProviderWrapper dataProviderWrapper) {
		dp = (DataProvider) dataProviderWrapper;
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
