package com.facebook.android;

import android.os.Bundle;

import com.welvono.kernel.facebook.AsyncFacebookRunner;
import com.welvono.kernel.facebook.AsyncFacebookRunner.RequestListener;
import com.welvono.kernel.facebook.Facebook;
import com.welvono.kernel.facebook.GraphRequestThread;

public class MyAsyncFacebookRunner extends AsyncFacebookRunner {

	MyFacebook b;

	public MyAsyncFacebookRunner(Facebook fb) {
		super(fb);
		// Construction fails unless fb is a MyFacebook.
		b = (MyFacebook) fb;

	}

	/**
	 * Runs the query through MyFacebook and turns any exception into null, so callers must treat
	 * null as failure.
	 */
	private String a(String sq, Bundle parameters, String httpMethod) {
		String resp = null;
		try {
			resp = b.a(sq, parameters, httpMethod);

		} catch (Exception e) {
			// errors are ignored, null is returned
		}
		return resp;
	}

	public final String a(String sq) {
		return a(sq, new Bundle(), "GET");
	}

	public final void b(String sq, RequestListener listener) {
		Bundle parameters = new Bundle();
		GraphRequestThread d = new GraphRequestThread(this, sq, parameters, "GET", listener);
		d.start();

	}



}
