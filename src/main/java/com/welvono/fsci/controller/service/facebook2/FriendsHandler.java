/*
 * Session listener for the friend sync. Code 3 carries the access token and starts a FriendsTask
 * thread. Any other code sends error code 1 with the context through a ResultHandler wrapping
 * resultHandler.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class FriendsHandler extends Handler {
	final Handler resultHandler;
	final Context context;

	FriendsHandler(Handler resultHandler, Context context) {
		this.resultHandler = resultHandler;
		this.context = context;
	}

	@Override
	public void handleMessage(Message message) {
		Handler handler = FacebookSession.getInstance().createHandler(resultHandler);

		if (message.what == 3) {
			String fqlQuery = (String) message.obj;
			FriendsTask task = new FriendsTask(this, fqlQuery, handler);
			(new Thread(task)).start();

		} else {
			Message m = handler.obtainMessage(1, context);
			handler.sendMessage(m);
		}
	}
}
