/*
 * Hosts the theme list layout as tab index 2 of the main activity and declares itself a
 * ThemeCallback.
 */
package com.welvono.fsci.view.main.theme;

import android.os.Bundle;

import com.welvono.fsci.R;
import com.welvono.fsci.view.main.MyMainActivity;

public class ThemeListActivity extends MyMainActivity implements ThemeCallback {
	@Override
    protected int getCurrentTabIndex() { return 2; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);
	}
}
