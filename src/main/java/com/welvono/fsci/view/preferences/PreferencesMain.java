/*
 * Hosts the preferences list layout in the app's main activity frame without tabs, reports tab
 * index 0, and shows an up arrow in the action bar. Pressing up navigates explicitly to
 * ContactListActivity through NavUtils.navigateUpTo; all other menu items go to the superclass.
 */
package com.welvono.fsci.view.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.view.MenuItem;
import com.welvono.fsci.R;
import com.welvono.fsci.view.main.MyMainActivity;
import com.welvono.fsci.view.main.contact.ContactListActivity;

import java.util.ArrayList;

public class PreferencesMain extends MyMainActivity {

	ArrayList items = null;

	@Override
	protected int getCurrentTabIndex() {
		return 0;
	}

    @Override
    protected boolean usesTabs() {
        return false;
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = new Intent(this, ContactListActivity.class);

            NavUtils.navigateUpTo(this, upIntent);
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;

    }
}
