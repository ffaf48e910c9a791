/*
 * Hosts the contact detail screen. On first creation it puts a ContactEditFragment into the detail
 * container and gives it the launching intent's extras as its arguments, such as the
 * ARG_CONTACT_ID and ARG_CONTACT_TYPE values set by ContactListActivity. The action-bar Up button
 * leads back to ContactListActivity.
 */
package com.welvono.fsci.view.main.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.view.MenuItem;
import com.welvono.fsci.R;
import com.welvono.fsci.view.main.MyMainActivity;

public class ContactDetailActivity extends MyMainActivity {
    /**
     * Set only when the fragment is created here; after a recreation it stays null.
     */
    private ContactDetailFragment2 detailFragment;
    @Override
    protected int getCurrentTabIndex() {
        // Same tab index as ContactListActivity.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would put a second copy in the container.
        if (savedInstanceState == null) {
            this.detailFragment = new  ContactEditFragment();
            this.detailFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contact_detail_container, detailFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            // This ID represents the Home or Up button; go back to the contact list.
            Intent parentIntent = new Intent(this, ContactListActivity.class);
            // An explicit parent intent lets Up reach the list even when this activity was not
            // opened from it.
            NavUtils.navigateUpTo(this, parentIntent);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
