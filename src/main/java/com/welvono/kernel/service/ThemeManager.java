/*
 * Loads a theme plugin from another installed package. It creates a context for that package with
 * its code included, loads pkg + ".Theme" through that package's class loader and calls its
 * (Context, String, Object, Object) constructor with the caller's context. Any failure, such as a
 * missing package, class or constructor, is logged and null is returned.
 */
package com.welvono.kernel.service;

import android.content.Context;

import com.welvono.kernel.tools.LOG;
import com.welvono.kernel.view.ThemeWrapper;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

import java.lang.reflect.Constructor;

public class ThemeManager {
public static ThemeWrapper loadTheme(Context context, String pkg, DataProvider dataProvider, ActionManager actionManager) {
	ThemeWrapper tw = null;
	try {
		Context themeContext = context.createPackageContext(pkg, Context.CONTEXT_INCLUDE_CODE + Context.CONTEXT_IGNORE_SECURITY);
		ClassLoader cl = themeContext.getClassLoader();
		Class<?> themeClass = Class.forName(pkg+".Theme", true, cl);
		Constructor<?> c = themeClass.getConstructor(Context.class, String.class, Object.class, Object.class);
		Object t = c.newInstance(context, pkg, dataProvider, actionManager);
		
		tw = new ThemeWrapper(t);
	} catch (Exception e) {
		e.printStackTrace();
		LOG.error("erreur sur chargement plugin", e);
	}

	return tw;
}
}
