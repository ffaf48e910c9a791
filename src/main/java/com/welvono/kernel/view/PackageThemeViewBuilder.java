/*
 * Serves call screens from a theme installed as a separate package, loading it through
 * ThemeManager.loadTheme into a ThemeWrapper and delegating to it. Each create method reloads the
 * theme and replaces the stored wrapper, while the other methods delegate to whichever wrapper was
 * loaded last; they need a create call first, because themeWrapper starts out null.
 */
package com.welvono.kernel.view;

import android.content.Context;
import android.view.View;

import com.welvono.kernel.service.ThemeManager;
import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public class PackageThemeViewBuilder implements AbstractTheme {

    private ThemeWrapper themeWrapper;
    private String packageName;
    private DataProvider dataProvider;
    private ActionManager actionManager;
    private Context context;

    @Override
    public final View createIncomingView() {
        themeWrapper = ThemeManager.loadTheme(context, packageName, dataProvider, actionManager);
        return themeWrapper.createIncomingView();
    }

    @Override
    public final View createOutgoingView() {
        themeWrapper = ThemeManager.loadTheme(context, packageName, dataProvider, actionManager);
        return themeWrapper.createOutgoingView();
    }

    @Override
    public final View createIncomingMessageView() {
        themeWrapper = ThemeManager.loadTheme(context, packageName, dataProvider, actionManager);
        return themeWrapper.createIncomingMessageView();
    }

    @Override
    public final int getAdPosition() {
        // Answered by the most recently loaded theme instance, so it reflects the package as it
        // was at the last create call.
        return themeWrapper.getAdPosition();
    }

    @Override
    public final boolean shouldShowFeatureBar() {
        return themeWrapper.shouldShowFeatureBar();
    }

    @Override
    public final void onCallAnswered() {
        themeWrapper.onCallAnswered();
    }

    @Override
    public final View createMissedCallView() {
        themeWrapper = ThemeManager.loadTheme(context, packageName, dataProvider, actionManager);
        return themeWrapper.createMissedCallView();
    }


    /**
     * Only stores the arguments; nothing is loaded until the first create call.
     */
    public PackageThemeViewBuilder(Context context, String packageName, DataProvider dataProvider, ActionManager actionManager) {

        this.context = context;
        this.dataProvider = dataProvider;
        this.actionManager = actionManager;
        this.packageName = packageName;
    }

    @Override
    public final void updateMissedCalls() {
        themeWrapper.updateMissedCalls();
    }


    @Override
    public final void onSurfaceChanged(int width, int height) {
        themeWrapper.onSurfaceChanged(width, height);
    }
}
