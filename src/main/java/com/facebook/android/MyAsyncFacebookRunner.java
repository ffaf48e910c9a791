/*
 * Wraps the Facebook client so that an FQL query can run synchronously and graph requests can run
 * on their own thread. A failed FQL query returns null instead of throwing. The constructor casts
 * the client to MyFacebook, so it must be given an instance of that subclass.
 */
package com.facebook.android;

import android.os.Bundle;

import com.welvono.kernel.facebook.AsyncFacebookRunner;
import com.welvono.kernel.facebook.AsyncFacebookRunner.RequestListener;
import com.welvono.kernel.facebook.Facebook;
import com.welvono.kernel.facebook.GraphRequestThread;

public class MyAsyncFacebookRunner extends AsyncFacebookRunner {

	MyFacebook facebook;

	public MyAsyncFacebookRunner(Facebook fb) {
		super(fb);
		facebook = (MyFacebook) fb;

	}

	private String queryFql(String query, Bundle parameters, String httpMethod) {
		String resp = null;
		try {
			resp = facebook.queryFql(query, parameters, httpMethod);

		} catch (Exception e) {
			// errors are ignored, null is returned
		}
		return resp;
	}

	public final String queryFql(String query) {
		return queryFql(query, new Bundle(), "GET");
	}

	public final void requestGraphAsync(String graphPath, RequestListener listener) {
		Bundle parameters = new Bundle();
		// Graph requests are sent as GET with an empty parameter bundle, and the thread reports
		// the result to the listener.
		GraphRequestThread thread = new GraphRequestThread(this, graphPath, parameters, "GET", listener);
		thread.start();

	}



}
