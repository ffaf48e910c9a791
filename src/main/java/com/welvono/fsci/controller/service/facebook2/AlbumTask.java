/*
 * Runs on a worker thread started by AlbumHandler and fetches the albums of owner.fbUid with the
 * token held in fqlQuery. The list goes to handler as code 0. Any exception becomes code 1 with a
 * null payload.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class AlbumTask implements Runnable {
	final AlbumHandler owner;
	final String fqlQuery;
	final Handler handler;

	AlbumTask(AlbumHandler owner, String fqlQuery, Handler handler) {
		this.owner = owner;
		this.fqlQuery = fqlQuery;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			ArrayList result = FacebookApi.fetchAlbums(fqlQuery,
					owner.context, handler, owner.fbUid);
			Message m = handler.obtainMessage(0, result);
			handler.sendMessage(m);
		} catch (Exception e) {
			Message m = handler.obtainMessage(1, null);
			handler.sendMessage(m);
		}

	}
}
