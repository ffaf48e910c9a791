/*
 * Runs on a worker thread and passes each entry from the fragment's getContacts to
 * ContactImageCache.saveCachedImage. After each successful save it posts a what-0 message carrying
 * the count and the total, and it posts a what-1 message at the end.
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
			// Check the thumbnail of every contact, reporting progress to the handler.
			ArrayList<ContactEntity> list = this.fragment.getContacts();
			int compteur = 0;
			for (ContactEntity contactEntity : list) {
				// The value is read before the increment, so the first message reports 0 of the
				// total. A contact whose save throws sends no message and does not advance the
				// count.
				int progress = compteur;
				try {
					ContactImageCache.saveCachedImage(this.fragment.getContext(), contactEntity);

					this.handler.sendMessage(this.handler.obtainMessage(0, progress, list.size()));
					compteur++;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		} catch (Exception ex) {

		}

		// Sent after the outer catch, so the progress display still ends when getContacts fails.
		this.handler.sendMessage(this.handler.obtainMessage(1));
	}
}
