/*
 * Runs on a background thread to reload contacts from the provider and rewrite the cache file,
 * then clears ContactCache.refreshing so readers return to the file.
 */
package com.welvono.fsci.controller.service;

import android.content.Context;

/**
 * Background task that refreshes the minicontact disk cache.
 */
final class CacheRefreshTask implements Runnable {
	final Context context;

	CacheRefreshTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		ContactCache.refreshing.set(true);
		ContactCache.loadContactsFromProvider(context, true);
		ContactCache.refreshing.set(false);
	}
}
