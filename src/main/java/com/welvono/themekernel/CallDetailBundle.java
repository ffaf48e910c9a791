/*
 * Wraps a Bundle of call details and exposes its window type.
 */
package com.welvono.themekernel;

import android.os.Bundle;

public class CallDetailBundle {
	private Bundle bundle;
	
	public CallDetailBundle(Bundle data) {
		this.bundle = data;
	}

	public final int getWindowType() {
		final String PARAM_WINDOW_TYPE = "PARAM_WINDOW_TYPE";
		// Bundle.getInt returns 0 when the key is absent.
		return this.bundle.getInt(PARAM_WINDOW_TYPE);
	}
	
}
