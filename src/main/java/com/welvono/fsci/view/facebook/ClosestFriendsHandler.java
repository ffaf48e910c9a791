package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;

import com.welvono.fsci.controller.service.ContactCacheService;
import com.welvono.fsci.model.ContactEntity;

class ClosestFriendsHandler extends Handler {
	
	final FBWizardAdapter owner;
	
	ClosestFriendsHandler(FBWizardAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
	    switch (message.what) {

	        // Message 0 with a ContactEntity recomputes that contact's candidates from
	        // owner.friends, clears its cached thumbnail info and refreshes the list. Other what
	        // values are ignored.
	        case CONTACT_CLOSEST_FRIENDS_FINISHED: {
	        	
	        	ContactEntity contact = (ContactEntity) message.obj;
	        	
	        	owner.closestFriends.put(contact, FacebookWizardFragment.getSelectedClosestFriends(owner.getContext(), contact, owner.friends));
	        	ContactCacheService.clearThumbInfoCacheForContactEntity(owner.getContext(), contact);
	        	owner.notifyDataSetChanged();
	        	
	        	
	            break;
	        }

	        default:
	            break;
	    }
	}
	

    private static final int CONTACT_CLOSEST_FRIENDS_FINISHED = 0;

	
}
