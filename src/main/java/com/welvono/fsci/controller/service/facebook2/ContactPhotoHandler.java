/*
 * Session listener for one contact's photo sync. When loadSession reports a valid session (code 3,
 * token in obj), it starts a ContactPhotoTask thread. Otherwise it sends code 1 with the context
 * through a ResultHandler, which shows the error toast and forwards the message to resultHandler.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welvono.fsci.model.ContactEntity;

final class ContactPhotoHandler extends Handler {
	final Handler resultHandler;
	final Context context;
	final String fbUid;
	final ContactEntity pimContact;

	ContactPhotoHandler(Handler resultHandler, Context context, String fbUid,
			ContactEntity pimContact) {
		this.resultHandler = resultHandler;
		this.context = context;
		this.fbUid = fbUid;
		this.pimContact = pimContact;

	}

	@Override
	public void handleMessage(Message msg) {

		Handler handler = FacebookSession.getInstance().createHandler(resultHandler);
		if (msg.what == 3) {
			String fqlQuery = (String) msg.obj;
			ContactPhotoTask task = new ContactPhotoTask(this, fqlQuery);
			(new Thread(task)).start();

		} else {
			Message m = handler.obtainMessage(1, context);
			handler.sendMessage(m);
		}

	}
}
