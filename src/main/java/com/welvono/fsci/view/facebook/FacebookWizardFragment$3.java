/*
 * Runs off the main thread and loads a thumbnail for each contact that getContacts returns. After
 * each success it posts what 100 with arg1 = the count done before it and arg2 = the total. It
 * then posts what 101 when the loop ends.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;

import com.welvono.fsci.controller.service.ContactCacheService;
import com.welvono.fsci.model.ContactEntity;

import java.util.ArrayList;

class FacebookWizardFragment$3 implements Runnable {
	
	final Handler handler;
	final FacebookWizardFragment fragment;
	
	FacebookWizardFragment$3(FacebookWizardFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList<ContactEntity> contactEntities = fragment.getContacts();

    	// computes thumbnails
    	int compteur = 0;
    	for (ContactEntity contactEntity: contactEntities) {
    		try {
				ContactCacheService.getThumbnailFromContactEntity(fragment.getActivity(), contactEntity);
	    		// For 5 contacts the arg1 values run from 0 to 4. A contact that throws sends no
	    		// progress and is not counted.
	    		handler.sendMessage(handler.obtainMessage(100, compteur, contactEntities.size()));
	    		compteur++;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
        // Sent even if every thumbnail failed, so the waiting handler still counts this task as
        // finished.
        handler.sendMessage(handler.obtainMessage(101));
				
	}
}
