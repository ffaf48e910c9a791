/*
 * Runs the same fake-data test flow as GenericThemeTestActivity, but typed against the
 * ViewBuilder, DataSource and ActionHandler interfaces, so the fakes are passed without casts.
 * onCreate wires the fake action manager, the fake data provider and the theme in that order, then
 * the WINDOW_TYPE extra chooses the window.
 */
package com.welvono.themekernel.generic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.DataSource;
import com.welvono.themekernel.ViewBuilder;

public abstract class GenericThemeTestHarness extends Activity implements View.OnKeyListener {
    
    private ViewBuilder viewBuilder;

    protected abstract ViewBuilder getTheme(Context context, DataSource dataProvider, ActionHandler actionManager);
    protected abstract Bitmap getFakeBitmap();

    /**
     * The action manager receives its view builder only after getTheme returns, so the theme
     * cannot use it during construction.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        FakeActionManager am = new FakeActionManager(this);

        FakeDataProvider dp = new FakeDataProvider(this, getFakeBitmap());
        am.setFakeDataProvider(dp);

        viewBuilder = getTheme(this, dp, am);

        am.setViewBuilder(viewBuilder);

        if (extras != null) {
            // The literal key matches WINDOW_TYPE in GenericThemeDevActivity; a missing key reads
            // as 0 and shows the incoming call view, while unmatched values such as 4 leave no
            // content view.
            switch (extras.getInt("WINDOW_TYPE")) {
                case 0: showIncomingCallView(); break;
                case 1: showOutgoingCallView(); break;
                case 2: showIncomingMessageView(); break;
                case 3: showMissedCallsView(); break;
                // The low detail flag is set first, so the theme builds the incoming call view
                // with it already in place.
                case 5: dp.setLowDetail(true); showIncomingCallView(); break;
            }
        } else {
            showIncomingCallView();
        }
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns true for the back key, consuming it, and false for every other key so default
        // handling proceeds.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // "window" is the value of Context.WINDOW_SERVICE; the pixel width and height are passed
        // to the theme after a configuration change such as a rotation.
        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        viewBuilder.onSurfaceChanged(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    private void showIncomingCallView() {
        setContentView(viewBuilder.getIncomingCallView());
    }

    private void showOutgoingCallView() {
        setContentView(viewBuilder.getOutgoingCallView());
    }

    private void showIncomingMessageView() {
        setContentView(viewBuilder.getIncomingMessageView());
    }

    private void showMissedCallsView() {
        setContentView(viewBuilder.getMissedCallsView());
    }
}
