/*
 * Lists groups in the group tab and reacts when a contact is saved. In share mode it starts
 * cropping the shared stream for that contact, but only when isLimitReached returns true. Outside
 * share mode it opens GroupDetailActivity with the contact's id and type.
 */
package com.welvono.fsci.view.main.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.welvono.fsci.R;
import com.welvono.fsci.controller.keys.BundleKeys;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.MiniContact;
import com.welvono.fsci.view.crop.CropActivity;
import com.welvono.fsci.view.main.AbstractContactListActivity;
import com.welvono.fsci.view.main.contact.ContactListener;

public class GroupListActivity extends AbstractContactListActivity implements ContactListener{
	@Override
	protected int getCurrentTabIndex() { return 1; }
	
	@Override
	public void onContactSaved(ContactEntity contact) {
		if (isActionSend) {
			// When this returns false, a save in share mode does nothing.
			if (isLimitReached(this)) {
				// The shared item's Uri comes from EXTRA_STREAM, so share mode requires the
				// launching intent to carry extras.
				Uri uri = (Uri)getIntent().getExtras().getParcelable(Intent.EXTRA_STREAM);
				Intent intent = new Intent(GroupListActivity.this, CropActivity.class);
				intent.putExtra(BundleKeys.bundleContactKey, contact);
				intent.setData(uri);
				startActivityForResult(intent, 1);
			}
		} else {
			Bundle arguments = new Bundle();

	        arguments.putLong("ARG_CONTACT_ID", contact.getId());
	        // Type 0 marks a MiniContact and 1 any other entity. GroupDetailActivity passes both
	        // arguments through to its fragment.
	        if (contact instanceof MiniContact) {
	        	arguments.putInt("ARG_CONTACT_TYPE", 0);
	        	
	        } else {
	        	arguments.putInt("ARG_CONTACT_TYPE", 1);
	        }
	        
	        Intent detailIntent = new Intent(this, GroupDetailActivity.class);
	        detailIntent.putExtras(arguments);
	        // The detail screen opens without a transition animation.
	        detailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivity(detailIntent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
	}
}
