/*
 * Handler for message 0, whose obj is a ContactEntity. It recomputes that contact's closest
 * friends from the fragment's friends list into closestFriendsMap, drops the contact's cached
 * image and refreshes the list adapter.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;
import android.os.Message;

import com.welvono.fsci.controller.service.ContactImageCache;
import com.welvono.fsci.model.ContactEntity;

class ContactResultHandler extends Handler {
    ContactResultHandler(FacebookWizardFragment _fragment)
    {
        super();
        fragment = _fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            ContactEntity contact = (ContactEntity)message.obj;
            fragment.closestFriendsMap.put(contact, FacebookWizardFragment.getSelectedClosestFriends(fragment.getHostContext(), contact, fragment.friends));
            ContactImageCache.deleteCachedImage(fragment.getHostContext(), contact);
            // The adapter is only created on the setup handler's message 101, so before then there
            // is nothing to refresh.
            if(fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
            break;

        default:
            break;
        }
    }

    final FacebookWizardFragment fragment;
}
