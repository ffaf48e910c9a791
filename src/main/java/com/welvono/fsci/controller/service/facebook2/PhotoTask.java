/*
 * Worker thread that fetches the photos of owner.albumId with the token in fqlQuery and posts the
 * list to handler as code 0. Any exception posts code 1 with the context for ResultHandler's error
 * toast.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class PhotoTask implements Runnable {
	final PhotoHandler owner;
	final String fqlQuery;
	final Handler handler;

	PhotoTask(PhotoHandler owner, String fqlQuery, Handler handler) {
		this.owner = owner;
		this.fqlQuery = fqlQuery;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			ArrayList result = FacebookApi.fetchPhotos(
					owner.context, fqlQuery, handler, owner.albumId);
			Message m = handler.obtainMessage(0, result);
			handler.sendMessage(m);
		} catch (Exception e) {
			Message m = handler.obtainMessage(1, owner.context);
			handler.sendMessage(m);
		}

	}
}
