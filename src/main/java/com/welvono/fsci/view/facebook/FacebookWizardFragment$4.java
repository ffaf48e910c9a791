/*
 * On what 0, takes the contact in message.obj and recomputes its candidate friends into
 * fragment.closestFriendsMap from fragment.friends. It then clears that contact's thumbnail info
 * cache and asks the adapter to redraw.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;

import com.welvono.fsci.controller.service.ContactCacheService;
import com.welvono.fsci.model.ContactEntity;

class FacebookWizardFragment$4 extends Handler {
	
	final FacebookWizardFragment fragment;
	
	FacebookWizardFragment$4(FacebookWizardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
	    switch (message.what) {

	        case 0: {
	        	
	        	ContactEntity contact = (ContactEntity) message.obj;
	        	
	        	fragment.closestFriendsMap.put(contact, FacebookWizardFragment.getSelectedClosestFriends(fragment.getHostContext(), contact, fragment.friends));
	        	ContactCacheService.clearThumbInfoCacheForContactEntity(fragment.getHostContext(), contact);
	        	// mAdapter is set only once the list has been built, so before that only the map
	        	// and the cache are updated.
	        	if (fragment.mAdapter != null) {
	        		fragment.mAdapter.notifyDataSetChanged();
				}
	        	
	        	
	            break;
	        }

	        default:
	            break;
	    }
	}
}
