/*
 * Worker thread that loads the friend list through FacebookApi.fetchFriends, which may return the
 * cached list, and posts it to handler as code 0. Any exception posts code 1 with the context so
 * ResultHandler can show its toast.
 */
package com.welvono.fsci.controller.service.facebook2;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class FriendsTask implements Runnable {
	final FriendsHandler owner;
	final String fqlQuery;
	final Handler handler;

	FriendsTask(FriendsHandler owner, String fqlQuery, Handler handler) {
		this.owner = owner;
		this.fqlQuery = fqlQuery;
		this.handler = handler;

	}

	@Override
	public void run() {
		try {
			ArrayList result = FacebookApi
					.fetchFriends(owner.context, fqlQuery, handler);
			Message m = handler.obtainMessage(0, result);
			handler.sendMessage(m);
		} catch (Exception e) {
			Message m = handler.obtainMessage(1, owner.context);
			handler.sendMessage(m);
		}

	}
}
