/*
 * Stand-in for the Facebook SDK's background REST request of AsyncFacebookRunner (the part the
 * project's partial copy in com.welvono.kernel.facebook lacks): runs one call of a REST method
 * (the "method" parameter, sent to the REST endpoint) on its own thread and hands the answer, or
 * the failure, to the listener.
 */
package com.welvono.kernel.facebook;

import android.os.Bundle;

public class RestRequestThread extends GraphRequestThread {

	public RestRequestThread(AsyncFacebookRunner runner, String method, Bundle parameters, String httpMethod,
			AsyncFacebookRunner.RequestListener listener) {
		super(runner, null, parameters, httpMethod, listener);
		parameters.putString("method", method);
	}
}
