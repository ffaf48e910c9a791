/*
 * Handles a message that carries a contact. It recomputes that contact's candidate friends from
 * owner.friends, stores them in owner.closestFriends, calls ContactImageCache.deleteCachedImage
 * for the contact and refreshes the adapter. Only what value 0 is acted on.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;

import com.welvono.fsci.controller.service.ContactImageCache;
import com.welvono.fsci.model.ContactEntity;

class ClosestFriendsHandler extends Handler {
	
	final FBWizardAdapter2 owner;
	
	ClosestFriendsHandler(FBWizardAdapter2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
	    switch (message.what) {

	        case CONTACT_CLOSEST_FRIENDS_FINISHED: {
	        	
	        	ContactEntity contact = (ContactEntity) message.obj;
	        	
	        	owner.closestFriends.put(contact, FacebookWizardFragment.getSelectedClosestFriends(owner.getContext(), contact, owner.friends));
	        	ContactImageCache.deleteCachedImage(owner.getContext(), contact);
	        	// The refresh comes after both the map update and the cache call, so the redrawn
	        	// row reads the new candidates.
	        	owner.notifyDataSetChanged();
	        	
	        	
	            break;
	        }

	        default:
	            break;
	    }
	}
	

    private static final int CONTACT_CLOSEST_FRIENDS_FINISHED = 0;

	
}
