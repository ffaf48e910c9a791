/*
 * Session listener for loading one album's photos. albumId is filled from the constructor
 * parameter named fbUid, which FacebookApi.syncPhotos sets to the album id. Code 3 starts a
 * PhotoTask thread with the token, and other codes send error code 1.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class PhotoHandler extends Handler {
	final Handler resultHandler;
	final Context context;
	final String albumId;

	PhotoHandler(Handler resultHandler, Context context, String fbUid) {
		this.resultHandler = resultHandler;
		this.context = context;
		this.albumId = fbUid;
	}

	@Override
	public void handleMessage(Message msg) {
		Handler handler = FacebookSession.getInstance().createHandler(resultHandler);
		if (msg.what == 3) {
			String fqlQuery = (String) msg.obj;
			PhotoTask task = new PhotoTask(this, fqlQuery, handler);
			(new Thread(task)).start();

		} else {
			Message m = handler.obtainMessage(1, context);
			handler.sendMessage(m);
		}
	}
}
