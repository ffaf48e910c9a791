package com.welvono.themekernel;

import android.os.Bundle;

/**
 * The binder ThemeService hands to its host: the host's callback is kept on the service, and each
 * dispatched action goes to the service's handler as a message (what, extra).
 */
final class ThemeServiceBinder extends IRemoteService$Stub {
	private final ThemeService service;

	ThemeServiceBinder(ThemeService service) {
		this.service = service;
	}

	public void registerCallback(IRemoteServiceCallback cb) {
		service.callback = cb;
	}

	public void dispatchAction(int what, Bundle extra) {
		service.handler.sendMessage(service.handler.obtainMessage(what, extra));
	}
}
