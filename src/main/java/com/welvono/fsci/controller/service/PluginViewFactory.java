/*
 * Instantiates a view class from an installed theme package through reflection and wraps it in a
 * ViewReflector. createPluginView derives the class name from the theme's activity class name; if
 * any step fails, it falls back to createThemeView, which loads the package's Theme class.
 * createThemeView returns null if its own attempt also fails. Both methods require a public
 * constructor taking (Context, String, Object, Object), called with the caller's context, the
 * package name, the data source and the action handler.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;

import com.welvono.fsci.controller.storage.FsciLog;
import com.welvono.fsci.model.ThemeInfo2;
import com.welvono.fsci.view.view.ViewReflector;
import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;

import java.lang.reflect.Constructor;

public class PluginViewFactory {

    // Loads the view class named after the plugin's activity class (without the "Activity" suffix);
    // falls back to the package's Theme class on failure.
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static ViewReflector createPluginView(Context mContext, ThemeInfo2 themeInfo2, DataSource dataSource, ActionHandler actionHandler) {
        ViewReflector viewReflector = null;
        try {
            Context themeContext = mContext.createPackageContext(themeInfo2.getPackageName(), Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
            // Drops the last eight characters, for example "pkg.ClockActivity" becomes
            // "pkg.Clock". A name shorter than the suffix throws, and that exception takes the
            // fallback path.
            Class viewClass = Class.forName(themeInfo2.getClassName().substring(0, themeInfo2.getClassName().length() - "Activity".length()), true, themeContext.getClassLoader());
            // getConstructor finds only a public constructor whose parameter types match exactly,
            // so the plugin class must declare the two Object parameters as Object.
            Constructor constructor = viewClass.getConstructor(new Class[]{Context.class, String.class, Object.class, Object.class});
            Object view = constructor.newInstance(new Object[] {mContext, themeInfo2.getPackageName(), dataSource, actionHandler});
            viewReflector = new ViewReflector(view);
        } catch (Exception e) {
            e.printStackTrace();
            FsciLog.logError("erreur sur chargement plugin", e);
            // The fallback's result is returned as is, so this method yields null only when both
            // class lookups fail.
            return createThemeView(mContext, themeInfo2, dataSource, actionHandler);
        }
        return viewReflector;
    }

    /**
     * Create a view from the package's Theme class.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static ViewReflector createThemeView(Context mContext, ThemeInfo2 themeInfo2, DataSource dataSource, ActionHandler actionHandler) {
        ViewReflector viewReflector = null;
        try {
            Context themeContext = mContext.createPackageContext(themeInfo2.getPackageName(), Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
            Class viewClass = Class.forName(themeInfo2.getPackageName() + ".Theme", true, themeContext.getClassLoader());
            Constructor constructor = viewClass.getConstructor(new Class[]{Context.class, String.class, Object.class, Object.class});
            Object view = constructor.newInstance(new Object[] {mContext, themeInfo2.getPackageName(), dataSource, actionHandler});
            viewReflector = new ViewReflector(view);
        } catch (Exception e) {
            e.printStackTrace();
            FsciLog.logError("erreur sur chargement plugin", e);
            return null;
        }
        return viewReflector;
    }
}
