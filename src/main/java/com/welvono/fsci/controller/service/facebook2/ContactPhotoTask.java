/*
 * Worker that calls FacebookApi.updateContactPhoto with fbLastUpdate 0. Only when a new picture
 * was saved does it post code 0 with the contact, and it posts straight to resultHandler. A false
 * result or an exception sends nothing, and exceptions are only printed.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.os.Message;

class ContactPhotoTask implements Runnable {
	final ContactPhotoHandler owner;
	final String fqlQuery;

	ContactPhotoTask(ContactPhotoHandler owner, String fqlQuery) {
		this.owner = owner;
		this.fqlQuery = fqlQuery;

	}

	@Override
	public void run() {
		try {
			boolean result = FacebookApi.updateContactPhoto(
					owner.context, fqlQuery, owner.fbUid, owner.pimContact,
					false, null, 0);
			if (result) {
				Message m = owner.resultHandler.obtainMessage(0,
						owner.pimContact);
				owner.resultHandler.sendMessage(m);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
