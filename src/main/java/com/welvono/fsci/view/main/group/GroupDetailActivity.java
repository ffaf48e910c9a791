/*
 * Shows one contact's detail inside the group tab. On first creation it adds a group detail
 * fragment to the detail container and feeds it the launching intent's extras. The action bar's Up
 * button returns to the group list.
 */
package com.welvono.fsci.view.main.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.view.MenuItem;
import com.welvono.fsci.R;
import com.welvono.fsci.view.main.MyMainActivity;
import com.welvono.fsci.view.main.contact.ContactDetailFragment2;

public class GroupDetailActivity extends MyMainActivity {
	private ContactDetailFragment2	detailFragment;
	
	@Override
    protected int getCurrentTabIndex() { return 1; }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs only on first creation. After a restore, the fragment manager re-adds the
        // saved fragment itself, so the field stays null.
        if (savedInstanceState == null) {
            detailFragment = new GroupContactDetailFragment();
            // The extras carry ARG_CONTACT_ID and ARG_CONTACT_TYPE when the activity is started
            // from GroupListActivity.
            detailFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(R.id.contact_detail_container, detailFragment).commit();
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpTo(this, new Intent(this, GroupListActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
