/*
 * Lazily creates one shared instance on the first getInstance call, and holds no state.
 */
package com.welvono.kernel.service;

public class VibrateService {
	private static VibrateService instance = null;

	private VibrateService() {

	}

	public static VibrateService getInstance() {
		if (instance == null) {
			instance = new VibrateService();
		}
		return instance;
	}

}
