/*
 * Shows the Facebook wizard layout in an activity without tabs, with the action bar's home button
 * enabled. Pressing home navigates up to ContactListActivity, and other menu items go to the
 * parent class. Choosing a contact has no effect here.
 */
package com.welvono.fsci.view.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.view.MenuItem;
import com.welvono.fsci.R;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.view.main.MyMainActivity;
import com.welvono.fsci.view.main.contact.ContactListActivity;

public class FacebookWizardActivity extends MyMainActivity implements ContactAction {

	@Override
	protected boolean usesTabs() {
		return false;
	}

	@Override
	protected int getCurrentTabIndex() {
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbwizard_list);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case android.R.id.home:
				Intent i = new Intent(this, ContactListActivity.class);
				// NavUtils.navigateUpTo returns to the contact list activity given in the intent
				// and finishes this activity.
				NavUtils.navigateUpTo(this, i);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onContactChosen(ContactEntity c) {
	}
}
