/*
 * Background job that writes a cached image for each grouped contact and reports to a Handler,
 * which ProgressHandler decodes: what 0 carries the done count and the total, and what 1 marks the
 * end.
 */
package com.welvono.fsci.view.main.contact;

import android.os.Handler;

import com.welvono.fsci.controller.service.ContactImageCache;
import com.welvono.fsci.model.ContactEntity;

import java.util.ArrayList;

class ContactSaveTask implements Runnable {
    final ContactListFragment fragment;
    final Handler handler;

    ContactSaveTask(ContactListFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }


    @Override
    public void run() {
        try {
            ArrayList<ContactEntity> list = fragment.loadGroupedContacts();

            // j counts only successful saves. With three contacts where the second fails, the
            // messages carry (0,3), then (1,3), then the final what 1.
            int j = 0;
            for (ContactEntity c : list) {
                try {
                    ContactImageCache.saveCachedImage(fragment.getHostContext(), c);

                    handler.sendMessage(handler.obtainMessage(0, j, list.size()));
                    j++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // loading failures end the task silently
        }

        // Also sent when loading the contacts throws, so the receiver still gets its end signal.
        handler.sendMessage(handler.obtainMessage(1));
    }
}
