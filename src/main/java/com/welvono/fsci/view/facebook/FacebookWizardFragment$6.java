/*
 * Runs off the main thread and computes the candidate friends of each contact from getContacts
 * against the given friends. Each list is stored in fragment.closestFriendsMap, and what 100 is
 * posted per contact. The finished map is then sent as the object of what 101.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;

import com.welvono.fsci.model.ContactEntity;

import java.util.ArrayList;
import java.util.HashMap;

class FacebookWizardFragment$6 implements Runnable {
	
	final Handler handler;
	final ArrayList friends;
	final FacebookWizardFragment fragment;
	
	FacebookWizardFragment$6(FacebookWizardFragment fragment, ArrayList friends, Handler handler) {
		this.fragment = fragment;
		this.friends = friends;
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList<ContactEntity> contactEntities = fragment.getContacts();

    	int compteur = 0;
    	
    	// A fresh map replaces the field before the loop, so the 101 message carries only the
    	// entries from this run.
    	fragment.closestFriendsMap = new HashMap();
    	for (ContactEntity contactEntity: contactEntities) {
    		
    		try {
				ArrayList<DistantFriend> closest_friends_contact_link = FacebookWizardFragment.getSelectedClosestFriends(fragment.getHostContext(), contactEntity, friends);
				
				fragment.closestFriendsMap.put(contactEntity, closest_friends_contact_link);
	    		// arg1 counts the contacts done before this one, from zero. A contact whose
	    		// matching throws is left out of the map and sends no progress.
	    		handler.sendMessage(handler.obtainMessage(100, compteur, contactEntities.size()));
	    		compteur++;
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
        
        handler.sendMessage(handler.obtainMessage(101, fragment.closestFriendsMap));
				
	}
}
