/*
 * Receives the session outcome from FacebookSession.loadSession and starts the album fetch. Code 3
 * carries the access token and launches an AlbumTask on a new thread. Any other code sends error
 * code 1 through a fresh ResultHandler wrapping resultHandler.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class AlbumHandler extends Handler {
	final Handler resultHandler;
	final Context context;
	final String fbUid;

	AlbumHandler(Handler resultHandler, Context context, String fbUid) {
		this.resultHandler = resultHandler;
		this.context = context;
		this.fbUid = fbUid;
	}

	@Override
	public void handleMessage(Message message) {
		Handler handler = FacebookSession.getInstance().createHandler(resultHandler);
		if (message.what == 3) {
			String fqlQuery = (String) message.obj;
			AlbumTask task = new AlbumTask(this, fqlQuery, handler);
			(new Thread(task)).start();

		} else {
			Message m = handler.obtainMessage(1, null);
			handler.sendMessage(m);
		}
	}
}
