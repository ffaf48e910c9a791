/*
 * Runnable that walks the fragment's contacts and loads each one's cached image through
 * ContactImageCache. After each successful load it sends message 100 to the given Handler, with
 * arg1 as the count loaded before it and arg2 as the total. Once the list is exhausted it sends
 * message 101 with no payload.
 */
package com.welvono.fsci.view.facebook;

import android.os.Handler;

import com.welvono.fsci.controller.service.ContactImageCache;
import com.welvono.fsci.model.ContactEntity;

import java.util.ArrayList;
import java.util.Iterator;

class ContactPreloadTask implements Runnable {
    ContactPreloadTask(FacebookWizardFragment _fragment, Handler _handler)
    {
        super();
        fragment = _fragment;
        handler = _handler;
    }

    @Override
    public void run()
    {
        ArrayList contacts = fragment.getContacts();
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
                ContactImageCache.loadCachedImage(fragment.getActivity(), contact);
                // For three contacts that all load, progress arrives as 0, 1 and 2 of 3.
                handler.sendMessage(handler.obtainMessage(100, i, contacts.size()));
                i = j;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        } while(true);
        handler.sendMessage(handler.obtainMessage(101));
    }

    final FacebookWizardFragment fragment;
    final Handler handler;
}
