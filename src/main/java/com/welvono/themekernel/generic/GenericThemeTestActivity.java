/*
 * Shows one theme window filled with fake data for testing. onCreate builds a fake action manager
 * and a fake data provider, links them, and asks the subclass for the theme. It then hands the
 * theme back to the action manager before choosing a view from the WINDOW_TYPE extra.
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

import com.welvono.themekernel.AbstractTheme;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.DataProvider;

public abstract class GenericThemeTestActivity extends Activity implements View.OnKeyListener {
	protected static final String WINDOW_TYPE = "WINDOW_TYPE";
	private AbstractTheme viewBuilder;

	protected abstract AbstractTheme getTheme(Context context, DataProvider dataProvider, ActionManager actionManager);
	protected abstract Bitmap getFakeBitmap();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		FakeActionManager am = new FakeActionManager(this);
		FakeDataProvider dp = new FakeDataProvider(this, getFakeBitmap());
		am.setFakeDataProvider(dp);
		// These casts require the fake classes to implement DataProvider and ActionManager;
		// otherwise a ClassCastException is thrown here.
		viewBuilder = getTheme(this, (DataProvider) dp, (ActionManager) am);
		// The theme is given to the action manager only after it is created, because getTheme
		// needs the action manager first.
		am.setViewBuilder(viewBuilder);

		if (extras != null) {
			// getInt returns 0 when the key is missing, so extras without WINDOW_TYPE also show
			// the incoming call view; a value such as 4 matches no case and leaves no content view
			// set.
			int type = extras.getInt(WINDOW_TYPE);
			switch (type) {
			case 0:
				showIncomingCallView();
				break;
			case 1:
				showOutgoingCallView();
				break;
			case 2:
				showIncomingMessageView();
				break;
			case 3:
				showMissedCallsView();
				break;
            case 5:
                // Low detail is set before the view is built, so the theme already sees it when it
                // fills the incoming call view.
                dp.setLowDetail(true);
                showIncomingCallView();
                break;
			}
		} else {
			showIncomingCallView();
		}
	}

	private void showMissedCallsView() {
		setContentView(viewBuilder.getMissedCallsView());
	}

	private void showIncomingMessageView() {
		setContentView(viewBuilder.getIncomingMessageView());
	}

	private void showIncomingCallView() {
		setContentView(viewBuilder.getIncomingCallView());
	}

	private void showOutgoingCallView() {
		setContentView(viewBuilder.getOutgoingCallView());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the current display size, for example 1080 by 1920 pixels, and passes width then
		// height to the theme so it can lay out again after a rotation.
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		viewBuilder.onSurfaceChanged(dm.widthPixels, dm.heightPixels);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}
}
