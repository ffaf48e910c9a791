package com.welvono.themekernel;

import android.os.Handler;

/**
 * The handler of a ThemeService, on the thread that created the service.
 */
final class ThemeHandler extends Handler {
	private final ThemeService service;

	ThemeHandler(ThemeService service) {
		this.service = service;
	}
}
