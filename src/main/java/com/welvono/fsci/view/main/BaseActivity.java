package com.welvono.fsci.view.main;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Base of the drawer activity: an action-bar activity that keeps the title to show again on the
 * action bar once the drawer's own title is no longer needed.
 */
public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * The title restoreActionBar puts back on the action bar.
	 */
	protected CharSequence title;

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(title);
	}
}
