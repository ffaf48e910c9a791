/*
 * An activity that lists theme packages. It shows two fixed entries followed by one entry per
 * installed package that has an activity for the theme action. It has two states: menuState 0 is
 * this main menu, and 1 is a theme list shown by showThemes. The Back key returns from state 1 to
 * the menu. The menu is rebuilt in onCreate and again on every onResume, so packages installed or
 * removed while the activity was away appear on return. Item clicks go to the two listeners held
 * in fields.
 */
package com.welvono.kernel.ui.mainMenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvono.kernel.service.BitmapService;
import com.welvono.kernel.tools.LOG;

import java.util.ArrayList;
import java.util.List;

public class ThemeMenu extends Activity {
    protected Activity activity;
    /**
     * Read by launchThemeSettings; no method of this class assigns it, so it must be set before
     * that call.
     */
    String themePackage;
    List packages;
    /**
     * 0 while the main menu is shown, 1 while a theme list is shown; loadMenu and showThemes set
     * it.
     */
    private int menuState;
    private boolean loaded = false;
    private final AdapterView.OnItemClickListener menuClickListener = new MenuClickListener(this);
    private final AdapterView.OnItemClickListener themeClickListener = new ThemeClickListener(this);

    protected final void launchThemeSettings() {
        LOG.debug("themePackage = %s", this.themePackage);
        // Targets the settings action inside the chosen package only; startActivity throws
        // ActivityNotFoundException if that package has no activity for it.
        Intent intent = new Intent("com.welvono.fsci.themesettings");
        intent.setPackage(this.themePackage);
        startActivity(intent);
    }

    protected void onResume() {
        super.onResume();
        loadMenu();
    }

    /**
     * Replaces the main menu in the same ListView and swaps in the theme click listener, so Back
     * can go back to the menu.
     */
    protected final void showThemes(List list) {
        this.menuState = 1;
        ThemeListArrayAdapter themeListArrayAdapter = new ThemeListArrayAdapter(this, list);
        ListView listView = (ListView) findViewById(2131296262);
        listView.setAdapter(themeListArrayAdapter);
        listView.setOnItemClickListener(this.themeClickListener);
    }

    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK. In state 1 it rebuilds the main menu and consumes the key;
        // in state 0 the default handling runs.
        if (i == 4) {
            switch (this.menuState) {
                case 0:
                    return super.onKeyDown(i, keyEvent);
                case 1:
                    loadMenu();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    private void loadMenu() {
        List arrayList = new ArrayList();
        this.menuState = 0;
        PackageManager packageManager = getPackageManager();
        // Several activities in one package can answer the theme action, so names are deduplicated
        // below and entries without activity info are skipped.
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent("com.welvono.fsci.theme"), 0);
        this.packages = new ArrayList();
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            if (!(resolveInfo.activityInfo == null || resolveInfo.activityInfo.packageName == null || this.packages.contains(resolveInfo.activityInfo.packageName))) {
                this.packages.add(resolveInfo.activityInfo.packageName);
            }
        }
        arrayList.add(new MenuItem(getString(2131099688), getResources().getDrawable(2130837554), getString(2131099689), 0));
        arrayList.add(new MenuItem(getString(2131099686), getResources().getDrawable(2130837541), getString(2131099687), 1));
        String str = "lesPackage";
        // installed theme packages get ids after the two fixed entries
        int i = 2;
        for (String str2 : (List<String>) this.packages) {
            LOG.debug(String.format("lesPackages : %s", new Object[]{str2}));
            // A package that cannot be looked up, for example one uninstalled since the query, is
            // logged and skipped without taking an id.
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(str2, 0);
                String str3 = applicationInfo.loadLabel(packageManager).toString();
                Drawable loadIcon = applicationInfo.loadIcon(packageManager);
                String str4 = (String) applicationInfo.loadDescription(packageManager);
                // The id advances only after a successful lookup: with packages A, B and C where B
                // fails, A gets 2 and C gets 3.
                int i2 = i + 1;
                try {
                    arrayList.add(new MenuItem(str3, loadIcon, str4, i));
                    i = i2;
                } catch (Exception e) {
                    i = i2;
                    LOG.error(str, e);
                }
            } catch (Exception e2) {
                LOG.error(str, e2);
            }
        }
        ThemeMenuArrayAdapter themeMenuArrayAdapter = new ThemeMenuArrayAdapter(this, arrayList);
        ListView listView = (ListView) findViewById(2131296262);
        listView.setAdapter(themeMenuArrayAdapter);
        listView.setOnItemClickListener(this.menuClickListener);
    }

    /**
     * The layout must be set before findViewById, and loadMenu runs here and again in onResume.
     */
    public void onCreate(Bundle bundle) {
        this.activity = this;
        PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(bundle);
        setContentView(2130903057);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FrameLayout frameLayout = (FrameLayout) findViewById(2131296258);
        // When the pOldUi preference is set, the background is plain; otherwise a blurred copy of
        // a bundled bitmap is built through BitmapService.
        if (defaultSharedPreferences.getBoolean("pOldUi", false)) {
            frameLayout.setBackgroundColor(-1);
        } else {
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(2130837561)).getBitmap();
            BitmapService.getInstance();
            frameLayout.setBackgroundDrawable(BitmapService.createBlurredBackground(bitmap, this));
        }
        ((TextView) findViewById(2131296355)).setText(getString(2131099685));
        loadMenu();
    }
}
