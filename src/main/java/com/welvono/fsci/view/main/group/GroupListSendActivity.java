/*
 * Runs the group list without tabs and otherwise behaves exactly like GroupListActivity.
 */
package com.welvono.fsci.view.main.group;

public class GroupListSendActivity extends GroupListActivity {
	@Override
	protected boolean usesTabs() { return false; }
	
}
