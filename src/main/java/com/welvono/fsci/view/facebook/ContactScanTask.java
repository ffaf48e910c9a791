/*
 * Runnable that builds a fresh closest-friends map on the fragment, one entry per contact, from
 * getSelectedClosestFriends against the given friends list. Message 100 reports progress after
 * each contact. Message 101 then hands the finished map to the Handler, whose thread can build the
 * list from it.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;

import com.welvono.fsci.model.ContactEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ContactScanTask implements Runnable {
    ContactScanTask(FacebookWizardFragment _fragment, ArrayList _friends, Handler _handler)
    {
        super();
        fragment = _fragment;
        friends = _friends;
        handler = _handler;
    }

    @Override
    public void run()
    {
        ArrayList contacts = fragment.getContacts();
        // The map is replaced, not cleared, so entries from an earlier scan are dropped and the
        // map sent with 101 holds only this run's contacts.
        fragment.closestFriendsMap = new HashMap();
        int i = 0;
        Iterator iterator = contacts.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ContactEntity contact = (ContactEntity)iterator.next();
            int j = i + 1;
            try
            {
                ArrayList closestFriends = FacebookWizardFragment.getSelectedClosestFriends(fragment.getHostContext(), contact, friends);
                fragment.closestFriendsMap.put(contact, closestFriends);
                handler.sendMessage(handler.obtainMessage(100, i, contacts.size()));
                i = j;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        } while(true);
        handler.sendMessage(handler.obtainMessage(101, fragment.closestFriendsMap));
    }

    final FacebookWizardFragment fragment;
    final ArrayList friends;
    final Handler handler;
}
